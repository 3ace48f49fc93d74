/*
 * Before each test mainList gives a fresh game at its main list. Tests read the menu's private
 * state by reflection: selectedIndex, the pager behind help and info pages, settingsSelection, and
 * the states 2 main list, 3 settings, 4 pages, 5 in-game list and 7 mode list.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import app.screen.MainMenuScreen;
import app.screen.QuitConfirmScreen;
import app2.ScreenUtil;
import game.audio.SoundManager;

public class MenuTest {

    @Before
    public void mainList() throws Exception {
        Emulator.mainList();
    }

    private static void press(int gameAction, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.key(Emulator.action(gameAction));
        }
    }

    private static Object selected() throws Exception {
        return Emulator.get(Emulator.menu(), "selectedIndex");
    }

    private static PagedTextList pager() throws Exception {
        return (PagedTextList) Emulator.get(Emulator.menu(), "pager");
    }

    /**
     * Starts a race in mode 0, then -6, the left soft key, opens the in-game list.
     */
    private static void inGameList() throws Exception {
        Emulator.race(0);
        Emulator.key(-6);
        Emulator.waitForMenu(5);
    }

    @Test
    public void mainListWrapsRoundAndOpensHelp() throws Exception {
        // Six rows wrap both ways: UP from row 0 selects row 5 and DOWN brings it back; row 2
        // opens the help pages.
        press(Canvas.UP, 1);
        assertEquals(5, selected());
        press(Canvas.DOWN, 1);
        assertEquals(0, selected());
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE, 1);
        assertEquals(4, Emulator.menuState());
        assertSame(GameStrings.helpTexts, Emulator.get(pager(), "items"));
    }

    @Test
    public void helpPagesTurnWithinTheirLimitsAndBackReturns() throws Exception {
        press(Canvas.DOWN, 2);
        press(Canvas.FIRE, 1);
        int pages = (Integer) Emulator.get(pager(), "pageCount");
        assertTrue(pages > 1);
        // Starting on page 0, this is one press more than needed, so it proves the page number
        // stops at the last page.
        press(Canvas.DOWN, pages);
        assertEquals(pages - 1, Emulator.get(pager(), "currentPage"));
        press(Canvas.UP, 1);
        assertEquals(pages - 2, Emulator.get(pager(), "currentPage"));
        Emulator.key(-7);
        assertEquals(2, Emulator.menuState());

        // Back leaves the selection on row 2, so one DOWN reaches the info pages on row 3.
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertSame(GameStrings.infoTexts, Emulator.get(pager(), "items"));
    }

    @Test
    public void pageCountRoundsUp() throws Exception {
        PagedTextList list = new PagedTextList(ScreenUtil.defaultFont, 176, 208);
        int perPage = (Integer) Emulator.get(list, "linesPerPage");
        list.setItems(new String[0]);
        assertEquals(0, Emulator.get(list, "pageCount"));
        list.setItems(new String[perPage * 2]);
        assertEquals(2, Emulator.get(list, "pageCount"));
        list.setItems(new String[perPage * 2 + 1]);
        assertEquals(3, Emulator.get(list, "pageCount"));
    }

    @Test
    public void onlyALeadingTMarksACentredLineThatLosesItsMarker() throws Exception {
        final Vector drawn = new Vector();
        // A stub Graphics records strings in the order drawn; only getFont and drawString are
        // overridden.
        Graphics g = new Graphics() {
            public Font getFont() {
                return ScreenUtil.defaultFont;
            }

            public void drawString(String text, int x, int y, int anchor) {
                drawn.addElement(text);
            }
        };
        PagedTextList list = new PagedTextList(ScreenUtil.defaultFont, 176, 208);
        list.setItems(new String[] { "T《游戏操作》", "LAP TIME" });
        list.render(g);
        // The leading T is stripped, while the T inside LAP TIME is kept.
        assertEquals("《游戏操作》", drawn.elementAt(0));
        assertEquals("LAP TIME", drawn.elementAt(1));
    }

    @Test
    public void settingsFromTheInGameListTurnSoundOffAndOn() throws Exception {
        inGameList();
        // Row 1 of the in-game list opens settings on their first row; picking row 1 there turns
        // sound off and returns to the list.
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertEquals(3, Emulator.menuState());
        assertEquals(0, Emulator.get(Emulator.menu(), "settingsSelection"));
        press(Canvas.DOWN, 1);
        press(Canvas.FIRE, 1);
        assertFalse(SoundManager.isEnabled());
        assertEquals(5, Emulator.menuState());

        // The selection stays on settings, so FIRE reopens them with the current choice, 1,
        // preselected.
        press(Canvas.FIRE, 1);
        assertEquals(1, Emulator.get(Emulator.menu(), "settingsSelection"));
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
        assertTrue(SoundManager.isEnabled());
        assertEquals(5, Emulator.menuState());
    }

    @Test
    public void mainMenuDialogNoReturnsToTheInGameListYesShowsTheMainList() throws Exception {
        inGameList();
        GameView view = Emulator.view();
        // Row 3 opens MainMenuScreen; -7 answers no and -6 yes, both leaving the same GameView
        // current, with only yes moving the menu to state 2.
        press(Canvas.DOWN, 3);
        press(Canvas.FIRE, 1);
        assertTrue(Emulator.current() instanceof MainMenuScreen);
        Emulator.key(-7);
        assertSame(view, Emulator.current());
        assertEquals(5, Emulator.menuState());

        press(Canvas.FIRE, 1);
        Emulator.key(-6);
        assertSame(view, Emulator.current());
        assertEquals(2, Emulator.menuState());
    }

    @Test
    public void tapInsideASoftButtonActsAsItsKeyButNotOnItsEdge() throws Exception {
        GameView view = Emulator.view();
        // x 0 and y 188 lie on the left soft button's edge and change nothing; (15, 198) is inside
        // it and opens the mode list as FIRE on row 0 would.
        Emulator.tap(0, 198);
        Emulator.tap(15, 188);
        assertEquals(2, Emulator.menuState());
        Emulator.tap(15, 198);
        assertEquals(7, Emulator.menuState());

        Emulator.key(-7);
        press(Canvas.UP, 1);
        press(Canvas.FIRE, 1);
        assertTrue(Emulator.current() instanceof QuitConfirmScreen);
        // A tap inside the right soft button answers no and returns to the view.
        Emulator.tap(170, 205);
        assertSame(view, Emulator.current());
    }
}
