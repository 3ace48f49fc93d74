/*
 * Runs the play screen of a lane-based running game. It switches between a menu, a step-by-step
 * loading phase and play, where each tick advances a start countdown, a segment timer, the player,
 * the road and a scrolling background. `changeScreen` starts a run: `resetGame` sets `loadStep` to
 * 10, and each later `tick` runs one load step until it reaches 0. Steps 10 to 4 load images, step
 * 3 builds the player, step 2 builds the road around that player, and step 1 builds the background
 * and starts the game. Run state lives in public static fields, which other classes can read and
 * change, and `render` and `drawHud` draw from them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app2.ScreenUtil;

public class GameScreen extends GameObject{

	//玩家是否按下了上下左右
	private boolean pressLeft;
	
	private boolean pressRight;
		
	private boolean pressUp;
	
	private boolean pressAction;
	
	//剩余的加载步骤
	private int loadStep;
	
	//游戏道路
	private TreeView road;
	
	//游戏角色2
	private Player2 player; 
	
	//游戏专场背景
	private ParallaxBackground background;
	
	//游戏结束后经过的时间
	private long elapsedTime;
		
	/**
	 * Animation frame arrays are filled during loading, and one Image object may sit at several
	 * consecutive indexes (see `loadImages`).
	 */
	private Image[] boyFrames;
	
	private Image[] skyFrames;
	
	private Image[] trackFrames;
	
	private Image[] treeFrames;
	
	private Image[] turnFrames;
	
	private Image[] bam1Frames;
	
	private Image[] bam1AltFrames;
	
	private Image[] bam2Frames;
	
	private Image[] bam4Frames;
	
	private Image[] stFrames;
	
	private Image[] lifeFrames;
	
	private Image[] energyFrames;
	
	private Image[] autoFrames;
	
	private Image[] clockFrames;
	
	private Image[] finishFrames;
	
	private Image[] checkFrames;
	
	/**
	 * Each digit image holds all digits side by side; `drawSmallDigit` and `drawBigDigit` cut out
	 * one digit by clipping.
	 */
	private Image digitSmall;
	
	private Image digitBig;
	
	/**
	 * Used for both the loading bar and the energy bar: `tabloLeft` is drawn at full width and
	 * `tabloRight` is drawn over it, clipped to the filled part.
	 */
	private Image tabloLeft;
	
	private Image tabloRight;
	
	private Image gameOverImage;
	
	private Image finishImage;
	
	private Image[] boomFrames;
	
	private Image[] countdownFrames;
	
	/**
	 * These statics are set back by `resetState` for a new game; `nextLevel` resets all of them
	 * except `lives`, `energy`, `flashTimer` and `score`, which carry over into the next level.
	 */
	public static byte lives;
	
	public static int energy;
	
	public static int flashTimer;
	
	public static int score;
	
	public static int timeLeft;
	
	public static int energyScore;
	
	public static int difficultyB;
	
	public static int lifeScore;
	
	public static int autoScore;
	
	public static int clockScore;
	
	public static int pauseTime;
	
	public static int hitEnergyLoss;
	
	public static int speedBase;
	
	public static byte level;
	
	public static byte difficulty;
	
	public static byte requiredHits;
	
	public static boolean gameOver;
	
	public static boolean pendingReset;
	
	public static boolean win;
	
	public static byte speedFactor;
	
	/**
	 * Stays false during the 4000 ms start countdown; until it turns true, key presses are ignored
	 * and the race timer is not drawn.
	 */
	private boolean timeUp;
	
	/**
	 * Countdown phase: 5 until `timeLeft` first drops below 4000, then 4 down to 1 as each second
	 * passes, 0 while the start image shows, and -1 after that.
	 */
	private int timeStage;
	
	/**
	 * Cycles from -400 up to 400 ms and wraps back, so `drawHud` can blink the timer on and off
	 * about every 400 ms.
	 */
	private int swayOffset;
	
	/**
	 * Ends up true for exactly one tick after `timeStage` takes a new countdown value, and is
	 * cleared on the next tick.
	 */
	private boolean stageChanged;
	
	private static int messageIndex;
	
	private static int messageTimer;
	
	//屏幕宽度
	private int screenWidth;
	
	//屏幕高度
	private int screenHeight;
	
	private int centerX;
	
	private final int minLane = 1;
	
	private final int maxLane = 4;
	
	//上次更新的时间
	private long lastTime;
	
	//帧计数，用于闪烁文字
	private int frameCounter;
	
	//是否显示菜单
	private boolean inMenu;
	
	//游戏菜单
	private MenuScreen menu;
	
	/**
	 * The index selects an entry of `GameStrings.carBonusNames`, and `drawHud` shows it while
	 * `messageTimer` is positive. `tick` lowers the timer by the elapsed milliseconds only during
	 * play, so the text stays up for about 2000 ms of play time.
	 */
	public static void showMessage(int index){
		GameScreen.messageIndex = index;
		
		messageTimer = 2000;		 
	}
	
	/**
	 * Base values scale with difficulty. For example, difficulty 1 gives 3, 2, 4, 2, 2,
	 * hitEnergyLoss 10 and speedBase 45.
	 */
	private void setDifficulty() {
	    energyScore = 2 + GameScreen.difficulty;

	    difficultyB = 1 + GameScreen.difficulty;

	    lifeScore = 3 + GameScreen.difficulty;

	    autoScore = 1 + GameScreen.difficulty;

	    clockScore = 1 + GameScreen.difficulty;

	    // Energy lost per hit grows by 5 for each difficulty step, while `speedBase` shrinks by 5:
	    // difficulty 0 gives 5 and 50, and difficulty 2 gives 15 and 40.
	    hitEnergyLoss = 5 + GameScreen.difficulty * 5;

	    speedBase = 50 - GameScreen.difficulty * 5;
	}
	
	/**
	 * Called from `tick` each time a segment is passed and the level goes on. Each bonus grows by
	 * `speedFactor` times `difficulty`: with difficulty 1 and `speedFactor` still 2, every value
	 * rises by 2. With difficulty 0, nothing changes.
	 */
	private void increaseDifficulty() {
	    energyScore += GameScreen.speedFactor * GameScreen.difficulty;
	    difficultyB += GameScreen.speedFactor * GameScreen.difficulty;
	    lifeScore += GameScreen.speedFactor * GameScreen.difficulty;
	    autoScore += GameScreen.speedFactor * GameScreen.difficulty;
	    clockScore += GameScreen.speedFactor * GameScreen.difficulty;
	}
	
	/**
	 * Sets the shared run state for a brand-new game, including `lives` and `score`; `nextLevel`
	 * repeats most of these assignments but keeps lives, energy, flash timer and score.
	 */
	private void resetState(){
		lives = 3;
	    energy = 100;
	    flashTimer = 0;
	    score = 0;
	    // 4000 ms of start countdown; the race time for the first segment is set only when this
	    // runs out.
	    timeLeft = 4000;
	    speedFactor = (byte)(difficulty * 2);
	    // The HUD shows `requiredHits - speedFactor`, which starts at 5, and the level counts as
	    // won once `requiredHits <= speedFactor`.
	    requiredHits = (byte)(5 + speedFactor);
	    timeStage = 5;
	    timeUp = false;
	    swayOffset = -400;
	    setDifficulty();
	    win = false;
	    pendingReset = false;
	    gameOver = false;
	}

	
	/**
	 * The menu is shown first. The HUD images are loaded here, not in the load steps, because
	 * `drawLoading` needs `tabloLeft` and `tabloRight` from its first frame on.
	 */
	public GameScreen(GameView owner) {
		super(owner);
		lastTime = System.currentTimeMillis();
		frameCounter = 0;
		
		inMenu = true;
		menu = new MenuScreen(this);
		
		tabloLeft = ScreenUtil.loadImage("/tablo0.png");
		tabloRight = ScreenUtil.loadImage("/tablo1.png");
		digitBig = ScreenUtil.loadImage("/digit_big.png");
		digitSmall = ScreenUtil.loadImage("/digit.png");
		gameOverImage = ScreenUtil.loadImage("/gover.png");
		finishImage = ScreenUtil.loadImage("/finish.png");
	}
	
	public void exitGame() {
		owner.exitGame();
	}
	
	private void processLoadStep() {
	    // `loadStep` is read before it is lowered, so a run started at 10 does the image steps 10
	    // to 4 first, then step 3, step 2 and step 1. This order matters: step 2 passes
	    // `this.player` into `TreeView`, so the player must already exist from step 3. Every frame
	    // array must also be loaded before step 2.
	    switch (loadStep) {
	        case 1:
	        this.background = new ParallaxBackground(this.skyFrames, ScreenUtil.screenWidth, level);
	        //开始游戏
	        GameCommands.startGame();
	        break;
	        case 2:
	        // The road gets the area from y=132 down to the bottom of the screen, using the screen
	        // size copied in `resetGame`.
	        this.road = new TreeView(this.trackFrames, this.treeFrames, this.turnFrames, this.bam1Frames, 
	        	      this.bam1AltFrames, 
	        	      this.bam2Frames, 
	        	      this.bam4Frames, 
	        	      this.lifeFrames, 
	        	      this.energyFrames, 
	        	      this.autoFrames, 
	        	      this.boomFrames, 
	        	      this.stFrames, 
	        	      this.finishFrames, 
	        	      this.checkFrames, 
	        	      this.clockFrames, 
	        	      0, 132, this.screenWidth, this.screenHeight - 132, this.player);
	        break;
	        case 3:
	        // A new `Player2` is built for every new game and every level, even though its frames
	        // are kept from earlier runs.
	        this.player = new Player2(this.boyFrames, getScreenWidth(), getScreenHeight());
	        this.player.updateSpeed();
	        break;
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        loadResources();
	        break;
	    }
	    // Once this reaches 0, `render` and `tick` switch from loading to play.
	    loadStep--;
	}
	
	private void drawLoading(Graphics g) {
		// Centres an 80x16 bar. The overlay is clipped to `8 * (11 - loadStep)` pixels: 8 px on
		// step 10, and the full 80 px on step 1.
		int y = (screenHeight - 15) >> 1;
		int x = (screenWidth - 80) >> 1;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		
		g.setColor(0xff0000);
		
		g.drawString(GameStrings.loadingLabel, centerX, y - ScreenUtil.defaultFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		ScreenUtil.drawRegion(g, tabloLeft, x, y, 0, 0, 80, 16);
		ScreenUtil.drawRegion(g, tabloRight, x, y, 0, 0, 8 * (11 - loadStep), 16);
		
	}
	
	@Override
	public void render(Graphics g) {
		// Layers are painted back to front: background, road, player, HUD, then the end-of-run and
		// countdown overlays.
		if(inMenu){
			menu.paint(g);
			
			return;
		}else{
			if(loadStep > 0){
				drawLoading(g);
			}else{
				background.paint(g);
				
				road.paint(g, player.screenX, player.screenY);
				
				player.draw(g);
				
				drawHud(g);
				
				// `elapsedTime` only grows after `gameOver` is set, so during play this shows the
				// menu soft label. About half a second after the run ends, the finish or game-over
				// image appears instead. `win` is tested first because a win also sets `gameOver`.
				if(elapsedTime > 500){
					if(win){
						g.drawImage(finishImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						owner.setSoftLabels(null, GameStrings.confirmLabel);
						
					}else if(gameOver){
						g.drawImage(gameOverImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						owner.setSoftLabels(null, GameStrings.confirmLabel);
					}
				}else{
					owner.setSoftLabels(GameStrings.menuLabel, null);
				}
				
				// `timeStage` 3, 2 and 1 select `countdownFrames` 3, 2 and 1. `timeStage` 0
				// selects frame 0, so the start image stays up from the end of the countdown until
				// `timeStage` drops to -1. Stages 4 and 5 draw no image.
				if (timeStage >= 0) {
					Image stageImage = null;
					
					if(timeStage < 1){
						stageImage = countdownFrames[0];
					}else if (timeStage < 2){
						stageImage = countdownFrames[1];
					}else if (timeStage < 3){
						stageImage = countdownFrames[2];
					}else if (timeStage < 4){
						stageImage = countdownFrames[3];
					}
					
					if (stageImage != null) {
						g.drawImage(stageImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2 - stageImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
					}
					
					// `frameCounter` steps once per tick, so the route name is drawn for 5 ticks
					// and hidden for 5. This blink runs as long as `timeStage` is not negative.
					if (frameCounter % 10 >= 5) {
						g.setFont(ScreenUtil.smallFont);
						
						int nameOffset = (ScreenUtil.screenWidth - g.getFont().stringWidth(GameStrings.routeNames[level])) / 2;
						
						ScreenUtil.drawText(g, GameStrings.routeNames[level]
						                    , nameOffset, ScreenUtil.screenHeight / 2 + 10, 0xff0000);
						
						g.setFont(ScreenUtil.defaultFont);
					}
				}
			}
		}
	}
	
	private void drawHud(Graphics g) {
		
		//显示提示文字
		if(messageTimer > 0){
			g.setFont(ScreenUtil.largeFont);
			
			// Centres the bonus text horizontally at y=55 in the large font, then switches back to
			// the default font.
			int scoreWidth = (ScreenUtil.screenWidth - g.getFont().stringWidth(GameStrings.carBonusNames[messageIndex])) / 2;
			
			ScreenUtil.drawText(g, GameStrings.carBonusNames[messageIndex],
					scoreWidth , 55, 0xff0000);
			
			g.setFont(ScreenUtil.defaultFont);
		}
		
		//绘制剩余生命的图标
		int lifeIndex = 0;
		int lifeX = 0;
		// One icon per life, 14 px apart, using the last life frame. The clip stops a wider frame
		// from spilling over.
		while(lifeIndex < lives){
			g.setClip(1 + lifeX, 4, 20, 15);
			g.drawImage(lifeFrames[lifeFrames.length - 1], 1 + lifeX, 4, Graphics.TOP | Graphics.LEFT);
			
			lifeIndex++;
			lifeX += 14;
		}
		
		//能量条
		g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		
		g.drawImage(tabloLeft, centerX, 20, Graphics.TOP | Graphics.HCENTER);
		
		// Energy 100 gives 80 px, the full bar width; energy 50 gives 40 px. The clip is centred
		// on `centerX`, so the bar shrinks from both sides.
		int energyWidth = 8 * energy / 10;
		
		g.setClip(centerX - (energyWidth + 1) / 2, 20, energyWidth, 16);
		
		g.drawImage(tabloRight, centerX, 20, Graphics.TOP | Graphics.HCENTER);
		
		//剩余所需的数量
	    g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		
	    // Hits still needed, drawn right-aligned so the last digit ends 10 px from the right edge.
	    drawBigDigit(g, requiredHits - speedFactor, screenWidth - 10, 4, false);
	    
	    int timerX = 88;
	    
	    if (timeUp) {
		      // Above 5000 ms the timer is always shown. Below that it is drawn only while
		      // `swayOffset` is not negative, so it blinks in the last seconds.
		      if ((timeLeft >= 5000) || (swayOffset >= 0)) {
		        int seconds = timeLeft / 1000;
		        
		        // The time is split into whole seconds: 37450 ms gives 37, drawn as tens 3 ending
		        // at x=87 and ones 7 starting at x=89.
		        int tens = seconds / 10;
		        if (tens > 9) tens = 0;
		        int ones = seconds - tens * 10;
		        
		        drawBigDigit(g, tens, timerX - 1, 41, false);
		       
		        drawBigDigit(g, ones, timerX + 1, 41, true);
		      }
		}
		    
		    String scoreText = Integer.toString(score);
		    
		    int length = scoreText.length();
		    
		    int x = 135;
		    
		    int y = 22;
		    // Pads the score with leading zeros to 3 digits: score 42 draws 0, 4, 2. A score of
		    // 1000 or more draws all its digits with no padding. Each digit moves x by its width
		    // plus 1 px.
		    for (int index = 0; index < 3 - length; index++) {
		    	
		    	int width = drawSmallDigit(g, 0, x, y);
		    	
		        x += width + 1;
		    }
		    
		    
		    for (int index = 0; index < length; index++) {
		      x += drawSmallDigit(g, scoreText.charAt(index) - '0', x, y) + 1;
		    }
		    
		    // While `flashTimer` is positive, the last `autoFrames` image is drawn. Under it goes
		    // a line that shrinks as the timer runs down.
		    if (flashTimer > 0) {
		      g.setClip(140, y + 15, 20, 15);
		      
		      g.drawImage(this.autoFrames[(this.autoFrames.length - 1)], 150, y + 15, Graphics.TOP | Graphics.HCENTER);
		      
		      g.setClip(0, 0, getScreenWidth(), getScreenHeight());
		     
		      g.setColor(16568321);
		      // The half-length of the line is in pixels, one per second left: 12000 ms gives a
		      // line from 138 to 162.
		      int halfLine = flashTimer / 1000;
		      
		      g.drawLine(150 - halfLine, y + 32, 150 + halfLine, y + 32);
		    }
		    g.setClip(0, 0, getScreenWidth(), getScreenHeight());
	}
	
	private int drawSmallDigit(Graphics g, int digit, int x, int y) {
	    // Clips to the digit's width and shifts the digit image left by its offset, so only that
	    // one glyph shows. The returned width lets the caller move x to the next digit.
	    g.setClip(x, y, GameStrings.halfSizeTable[digit], 6);
	    g.drawImage(this.digitSmall, x - GameStrings.halfOffsetTable[digit], y, Graphics.TOP | Graphics.LEFT);
	    return GameStrings.halfSizeTable[digit];
	}

	
	private int drawBigDigit(Graphics g, int digit, int x, int y, boolean leftAligned) {
	    if (leftAligned) {
	      g.setClip(x, y, GameStrings.sizeTable[digit], 12);
	      g.drawImage(this.digitBig, x - GameStrings.offsetTable[digit], y, Graphics.TOP | Graphics.LEFT);
	    } else {
	      // When not left-aligned, x is the right edge: the clip and image are moved left by the
	      // digit's width.
	      g.setClip(x - GameStrings.sizeTable[digit], y, GameStrings.sizeTable[digit], 12);
	      g.drawImage(this.digitBig, x - GameStrings.sizeTable[digit] - GameStrings.offsetTable[digit], y, Graphics.TOP | Graphics.LEFT);
	    }

	    return GameStrings.sizeTable[digit];
	}

	@Override
	public void onHide() {
		// If the screen is hidden during play, this opens the in-game menu and clears held
		// directions, so no key stays stuck on return.
		if(!inMenu){
			this.changeScreen("游戏菜单");
			
			onKeyReleased(0);
		}
		
	}

	@Override
	public void onKeyPressed(int keyState) {
		// During loading and the start countdown, all play keys are ignored, including the menu
		// key.
		if(inMenu){
			menu.onKey(keyState);
			
			return;
		}else{
			if(loadStep > 0){
				return;
			}
			
			if(!timeUp){
				return;
			}
			
			// Key code -7 always clears held input. After the run ends, a win moves to the next
			// level, up to level 5, which is the last level `loadResources` lists; any other
			// ending returns to the main menu.
			if(keyState == -7){
				pressAction = false;
				pressUp = false;
				pressRight = false;
				pressLeft = false;
				
				if(gameOver){
					if(win){
						if (level >= 5) {
							changeScreen("主菜单");
					      } else {
					        level++;
					        nextLevel();
						}
						
					}else{
						changeScreen("主菜单");
					}
				}
				
			}else if(keyState == -6 && !gameOver){
				changeScreen("游戏菜单");
				
			}else if(keyState == Canvas.LEFT || keyState == Canvas.KEY_NUM4){
				// The last direction pressed wins and clears the other two. `pressAction` is never
				// set to true in this handler.
				pressRight = false;
				pressUp = false;
				pressLeft = true;
				
			}else if(keyState == Canvas.RIGHT || keyState == Canvas.KEY_NUM6){
				pressRight = true;
				pressLeft = false;
				pressUp = false;
				
			}else if(keyState == Canvas.UP || keyState == Canvas.KEY_NUM2){
				pressUp = true;
				pressLeft = false;
				pressRight = false;
				
			}
			
		}
		
	}

	@Override
	public void onKeyReleased(int action) {		
		// Any release clears all three directions, whatever the key; `pressAction` is left as it
		// is.
		pressLeft = false;
		pressRight = false;
		pressUp = false;
	}

	private void loadResources(){
		// Switches on the same `loadStep` as `processLoadStep`, which calls it for steps 4 to 10.
		// Step 4 reloads the sky and tree sets every time, so each level gets its own. The other
		// steps skip any array already loaded, so those frames are loaded once and reused across
		// levels and new games.
		switch (loadStep) {
		// A repeated path at the next index reuses the same Image, so an animation holds that
		// picture for an extra frame without loading it again.
		case 4: { 
			String[] tempFiles = new String[3];
			if(level == 0){
	    	  tempFiles[0] = "/sky1.png";
	          tempFiles[1] = "/fon1.png";
	          tempFiles[2] = "/fence1.png";
			}else if(level == 1){
		      tempFiles[0] = "/sky2.png";
		      tempFiles[1] = "/fon2.png";
		      tempFiles[2] = "/fence2.png";
			}else if (level == 2) {
		      tempFiles[0] = "/sky3.png";
		      tempFiles[1] = "/fon3.png";
		      tempFiles[2] = "/fence3.png";
		    } else if (level == 3) {
		      tempFiles[0] = "/sky3.png";
		      tempFiles[1] = "/fon4.png";
		      tempFiles[2] = "/fence2.png";
		    } else if (level == 4) {
		      tempFiles[0] = "/sky5.png";
		      tempFiles[1] = "/fon5.png";
		      tempFiles[2] = "/fence2.png";
		    } else if (level == 5) {
		      tempFiles[0] = "/sky6.png";
		      tempFiles[1] = "/fon6.png";
		      tempFiles[2] = "/fence1.png";
		    } 
		    this.skyFrames = loadImages(tempFiles);
		    
		    tempFiles = new String[7];
		    if(level == 0){
		      tempFiles[0] = "/tree2_1.png";
		      tempFiles[1] = "/tree2_1.png";
		      tempFiles[2] = "/tree2_2.png";
		      tempFiles[3] = "/tree2_2.png";
		      tempFiles[4] = "/tree2_3.png";
		      tempFiles[5] = "/tree2_4.png";
		      tempFiles[6] = "/tree2_5.png";
		    }else if (level == 1) {
		      tempFiles[0] = "/tree1_1.png";
		
		      tempFiles[1] = "/tree1_1.png";
		      tempFiles[2] = "/tree1_2.png";
		      tempFiles[3] = "/tree1_2.png";
		      tempFiles[4] = "/tree1_3.png";
		      tempFiles[5] = "/tree1_4.png";
		      tempFiles[6] = "/tree1_5.png";
		    }else if (level == 2) {
		      tempFiles[0] = "/tree3_1.png";
		      tempFiles[1] = "/tree3_1.png";
		      tempFiles[2] = "/tree3_2.png";
		      tempFiles[3] = "/tree3_2.png";
		      tempFiles[4] = "/tree3_3.png";
		      tempFiles[5] = "/tree3_4.png";
		      tempFiles[6] = "/tree3_5.png";
		    }else if (level == 3){
		      tempFiles[0] = "/tree1_1.png";
		      tempFiles[1] = "/tree1_1.png";
		      tempFiles[2] = "/tree1_2.png";
		      tempFiles[3] = "/tree1_2.png";
		      tempFiles[4] = "/tree1_3.png";
		      tempFiles[5] = "/tree1_4.png";
		      tempFiles[6] = "/tree1_5.png";
		    }else if (level == 4) {
		      tempFiles[0] = "/tree1_1.png";
			  tempFiles[1] = "/tree1_1.png";
			  tempFiles[2] = "/tree1_2.png";
			  tempFiles[3] = "/tree1_2.png";
			  tempFiles[4] = "/tree1_3.png";
			  tempFiles[5] = "/tree1_4.png";
			  tempFiles[6] = "/tree1_5.png";
		    }else if (level == 5) {
		      tempFiles[0] = "/tree2_1.png";
			  tempFiles[1] = "/tree2_1.png";
			  tempFiles[2] = "/tree2_2.png";
			  tempFiles[3] = "/tree2_2.png";
			  tempFiles[4] = "/tree2_3.png";
			  tempFiles[5] = "/tree2_4.png";
			  tempFiles[6] = "/tree2_5.png";
		    }
		    this.treeFrames = loadImages(tempFiles);
		}
		
			break;
		case 5: {
			String[] tempFiles = new String[8];
			tempFiles[0] = "/boyl1.png";
			tempFiles[1] = "/boyl0.png";
			tempFiles[2] = "/boy0.png";
			tempFiles[3] = "/boyr0.png";
			tempFiles[4] = "/boyr1.png";
			tempFiles[5] = "/boy1.png";
			tempFiles[6] = "/boy2.png";
			tempFiles[7] = "/boy3.png";
			
			// After the first load the path array is only dropped; the existing frames stay.
			if (this.boyFrames == null) {
		      this.boyFrames = loadImages(tempFiles);
		      tempFiles = null;
		    }
			
			tempFiles = new String[7];
			tempFiles[0] = "/clock1.png";
			tempFiles[1] = "/clock1.png";
			tempFiles[2] = "/clock1.png";
			tempFiles[3] = "/clock2.png";
			tempFiles[4] = "/clock2.png";
			tempFiles[5] = "/clock3.png";
			tempFiles[6] = "/clock3.png";
			
			if (this.clockFrames == null) {
		      this.clockFrames = loadImages(tempFiles);
		      tempFiles = null;
		    }
			
			tempFiles = new String[15];
			tempFiles[0] = "/st_2.png";
			tempFiles[1] = "/st_2.png";
			tempFiles[2] = "/st_2.png";
		    tempFiles[3] = "/st_2.png";
		    tempFiles[4] = "/st_2.png";
		    tempFiles[5] = "/st_3.png";
		    tempFiles[6] = "/st_3.png";
		    tempFiles[7] = "/st_3.png";
		    tempFiles[8] = "/st_4.png";
		    tempFiles[9] = "/st_4.png";
		    tempFiles[10] = "/st_5.png";
		    tempFiles[11] = "/st_6.png";
		    tempFiles[12] = "/st_6.png";
		    tempFiles[13] = "/st_6.png";
		    tempFiles[14] = "/st_6.png";
		    
		    if (this.stFrames == null) {
		      this.stFrames = loadImages(tempFiles);
		      tempFiles = null;
		    }
		}
			break;
		case 6: {
			String[] paths = new String[7];
		    paths[0] = "/bam2_1.png";
		    paths[1] = "/bam2_2.png";
		    paths[2] = "/bam2_2.png";
		    paths[3] = "/bam2_3.png";
		    paths[4] = "/bam2_3.png";
		    paths[5] = "/bam2_4.png";
		    paths[6] = "/bam2_5.png";
		    if (this.bam2Frames == null) {
		      this.bam2Frames = loadImages(paths);
		      paths = null;
		    }

		    paths = new String[15];
		    paths[0] = "/finish_1.png";
		    paths[1] = "/finish_1.png";
		    paths[2] = "/finish_1.png";
		    paths[3] = "/finish_1.png";
		    paths[4] = "/finish_1.png";
		    paths[5] = "/finish_1.png";
		    paths[6] = "/finish_2.png";
		    paths[7] = "/finish_2.png";
		    paths[8] = "/finish_2.png";
		    paths[9] = "/finish_3.png";
		    paths[10] = "/finish_3.png";
		    paths[11] = "/finish_4.png";
		    paths[12] = "/finish_5.png";
		    paths[13] = "/finish_5.png";
		    paths[14] = "/finish_5.png";
		    
		    if (this.finishFrames == null) {
		      this.finishFrames = loadImages(paths);
		      paths = null;
		    }

		    paths = new String[15];
		    paths[0] = "/check_1.png";
		    paths[1] = "/check_1.png";
		    paths[2] = "/check_1.png";
		    paths[3] = "/check_1.png";
		    paths[4] = "/check_1.png";
		    paths[5] = "/check_1.png";
		    paths[6] = "/check_1.png";
		    paths[7] = "/check_2.png";
		    paths[8] = "/check_2.png";
		    paths[9] = "/check_2.png";
		    paths[10] = "/check_3.png";
		    paths[11] = "/check_3.png";
		    paths[12] = "/check_4.png";
		    paths[13] = "/check_5.png";
		    paths[14] = "/check_5.png";
		    
		    if (this.checkFrames == null) {
		      this.checkFrames = loadImages(paths);
		      paths = null;
		    }
		}
		
		    break;
		
	    case 7: {
	    	String[] paths = new String[7];
		    paths[0] = "/turn1.png";
		    paths[1] = "/turn2.png";
		    paths[2] = "/turn2.png";
		    paths[3] = "/turn3.png";
		    paths[4] = "/turn3.png";
		    paths[5] = "/turn4.png";
		    paths[6] = "/turn5.png";
		    if (this.turnFrames == null) {
		      this.turnFrames = loadImages(paths);
		      paths = null;
		    }
	    	String[] tempFiles = new String[7];
	    	tempFiles[0] = "/bam1_1.png";
			tempFiles[1] = "/bam1_2.png";
			tempFiles[2] = "/bam1_2.png";
			tempFiles[3] = "/bam1_3.png";
			tempFiles[4] = "/bam1_3.png";
			tempFiles[5] = "/bam1_4.png";
			tempFiles[6] = "/bam1_5.png";
			
			if (this.bam1Frames == null) {
		      this.bam1Frames = loadImages(tempFiles);
		      tempFiles = null;
		    }
			
			tempFiles = new String[7];
			tempFiles[0] = "/bam2_1.png";
			tempFiles[1] = "/bam2_2.png";
			tempFiles[2] = "/bam2_2.png";
			tempFiles[3] = "/bam2_3.png";
			tempFiles[4] = "/bam2_3.png";
			tempFiles[5] = "/bam2_4.png";
			tempFiles[6] = "/bam2_5.png";
			
			// Built from the same path list as `bam2Frames`, but `loadImages` creates separate
			// Image objects for it.
			if (this.bam1AltFrames == null) {
		      this.bam1AltFrames = loadImages(tempFiles);
		      tempFiles = null;
		    }
	    }
	      
	      break;
	    case 8:
	    	// `paths` is declared at switch-block scope here, and cases 9 and 10 assign new arrays
	    	// to this same variable. Putting case 8 in braces would make those cases fail to
	    	// compile.
	    	String[] paths = new String[7];
			paths[0] = "/energy1.png";
			paths[1] = "/energy1.png";
			paths[2] = "/energy2.png";
			paths[3] = "/energy2.png";
			paths[4] = "/energy3.png";
			paths[5] = "/energy3.png";
			paths[6] = "/energy3.png";
			
			if (this.energyFrames == null) {
		      this.energyFrames = loadImages(paths);
		      paths = null;
		    }
			
			paths = new String[7];
			paths[0] = "/auto1.png";
			paths[1] = "/auto1.png";
			paths[2] = "/auto2.png";
			paths[3] = "/auto2.png";
			paths[4] = "/auto2.png";
			paths[5] = "/auto3.png";
			paths[6] = "/auto3.png";
			
			if (this.autoFrames == null) {
		      this.autoFrames = loadImages(paths);
		      paths = null;
		    }
			
			paths = new String[3];
			paths[0] = "/boom1.png";
			paths[1] = "/boom2.png";
			paths[2] = "/boom3.png";
			
			if (this.boomFrames == null) {
		      this.boomFrames = loadImages(paths);
		      paths = null;
		    }
			break;
	    case 9:
	    	paths = new String[26];
			paths[0] = "/track1a.png";
			paths[1] = "/track1b.png";
			paths[2] = "/track1c.png";
			paths[3] = "/track1d.png";
			paths[4] = "/track1e.png";
			paths[5] = "/track1f.png";
			paths[6] = "/track1g.png";
			paths[7] = "/track1h.png";
			paths[8] = "/track1i.png";
			paths[9] = "/track1j.png";
			paths[10] = "/track1k.png";
			paths[11] = "/track1l.png";
			paths[12] = "/track1m.png";
			paths[13] = "/track2a.png";
			paths[14] = "/track2b.png";
			paths[15] = "/track2c.png";
			paths[16] = "/track2d.png";
			paths[17] = "/track2e.png";
			paths[18] = "/track2f.png";
			paths[19] = "/track2g.png";
			paths[20] = "/track2h.png";
			paths[21] = "/track2i.png";
			paths[22] = "/track2j.png";
			paths[23] = "/track2k.png";
			paths[24] = "/track2l.png";
			paths[25] = "/track2m.png";
			
			if (this.trackFrames == null) {
		      this.trackFrames = loadImages(paths);
		      paths = null;
		    }
	      break;
	    case 10:
	    	// The order matters: index 0 is the start image, and indexes 1 to 3 match `timeStage`
	    	// 1 to 3 in `render`.
	    	paths = new String[4];
			paths[0] = "/go.png";
			paths[1] = "/1.png";
			paths[2] = "/2.png";
			paths[3] = "/3.png";
			
			if (this.countdownFrames == null) {
		      this.countdownFrames = loadImages(paths);
		      paths = null;
		    }
			
			paths = new String[7];
			paths[0] = "/bam4_1.png";
			paths[1] = "/bam4_2.png";
			paths[2] = "/bam4_2.png";
			paths[3] = "/bam4_3.png";
			paths[4] = "/bam4_3.png";
			paths[5] = "/bam4_4.png";
			paths[6] = "/bam4_5.png";
			
			if (this.bam4Frames == null) {
		      this.bam4Frames = loadImages(paths);
		      paths = null;
		    }
			
			paths = new String[7];
			paths[0] = "/lifes1.png";
			paths[1] = "/lifes1.png";
			paths[2] = "/lifes2.png";
			paths[3] = "/lifes2.png";
			paths[4] = "/lifes3.png";
			paths[5] = "/lifes3.png";
			paths[6] = "/lifes3.png";
			
			if (this.lifeFrames == null) {
		      this.lifeFrames = loadImages(paths);
		      paths = null;
		    }
	    }
		
	}
	
	//相同路径的相邻帧共用同一张图片
    private Image[] loadImages(String[] paths) {
	    // Expects at least one path, since `paths[0]` is loaded before the loop. Only a path equal
	    // to the one just before it is shared; a path that repeats further apart is loaded again.
	    Image[] images = new Image[paths.length];
	    try {
	      images[0] = Image.createImage(paths[0]);
	      
	      for (int i = 1; i < images.length; i++) {
	        if (paths[i].equals(paths[(i - 1)]))
	        	images[i] = images[(i - 1)];
	        else
	          images[i] = Image.createImage(paths[i]);
	      }
	    }
	    catch (IOException e)
	    {
	    }
	    // If an image fails to load, loading stops there. The array comes back with that entry and
	    // all later ones still null.
	    return images;
	}


    public int getScreenWidth()
    {
      // Copied from `ScreenUtil` in `resetGame`, so both sizes read 0 until the first new game
      // starts.
      return this.screenWidth;
    }

    public int getScreenHeight()
    {
      return this.screenHeight;
    }
    
    public void tick() {
      // Nothing runs while the menu shows, including the `lastTime` update. That is why resuming
      // resets `lastTime` in `changeScreen`.
      if (inMenu) {
    	  return;
      }

      long delta = System.currentTimeMillis() - lastTime;
      if (loadStep > 0) {
        // Only one load step runs per tick, so the loading bar can be repainted between steps.
        processLoadStep();
      }
      else if (gameOver) {
    	// After the run ends, the player is updated with no input and 0 ms, while the road and
    	// background keep moving at the player's speed.
    	this.player.update(false, false, false, false, 0);
    	this.road.update(this.player.speed);
        this.background.scroll(road.drift);
        if (this.elapsedTime < 2000L) {
          this.elapsedTime += delta;
        }
        // `elapsedTime` jumps to 2000 once it passes 1500 and then stops growing. `render` only
        // checks it against 500.
        if ((this.elapsedTime > 1500L) && (this.elapsedTime < 2000L))
          this.elapsedTime = 2000L;
      }
      else
      {
        // Time is counted in real milliseconds. It also runs during the countdown, where it drives
        // `timeStage`.
        timeLeft = (int)(timeLeft - delta);
        swayOffset = (int)(swayOffset + delta);
        if (swayOffset > 400) {
          swayOffset = -400;
        }
        if (messageTimer > 0) {
          messageTimer = (int)(messageTimer - delta);
        }
        if (!timeUp) {
          if (timeStage != 0) {
            if (timeLeft < 0) {
              timeUp = true;
              timeStage = 0;
              // The first segment time is `60000 - speedFactor * 2000`: 56000 ms with
              // `speedFactor` 2.
              timeLeft = (60000 - speedFactor * 2000);
              stageChanged = true;
            }
            else if (timeLeft < 1000) {
              // On the tick where the stage changes, the flag is cleared and then set again, so it
              // stays true for just that one tick.
              if (this.stageChanged) {
                this.stageChanged = false;
              }
              if (timeStage != 1) {
                this.stageChanged = true;
              }
              timeStage = 1;
            }
            else if (timeLeft < 2000) {
              if (this.stageChanged) {
                this.stageChanged = false;
              }
              if (timeStage != 2) {
                this.stageChanged = true;
              }
              timeStage = 2;
            }
            else if (timeLeft < 3000) {
              if (this.stageChanged) {
                this.stageChanged = false;
              }
              if (timeStage != 3) {
                this.stageChanged = true;
              }
              timeStage = 3;
            }
            else if (timeLeft < 4000) {
              timeStage = 4;
            }
          }

          // During the countdown, delta becomes zero, so the player update below gets 0 ms and
          // `flashTimer` does not run down.
          delta = 0L;
        } else {
          if (timeStage > -1) {
            if (this.stageChanged) {
              this.stageChanged = false;
            }
            // The start image stays up for the first 2000 ms of the segment: with a 56000 ms start
            // it goes away below 54000.
            if (timeLeft < 60000 - speedFactor * 2000 - 2000) {
              timeStage = -1;
            }
          }
          // `pendingReset` is only read and cleared here. When it is set and the needed hits are
          // reached, the level is won; otherwise the game speeds up and the timer refills.
          if (pendingReset) {
            if (requiredHits <= speedFactor) {
              win = true;
              gameOver = true;
            } else {
              player.updateSpeed();
              increaseDifficulty();
              // Later segments get `60000 - speedFactor * 2500`: 55000 ms with `speedFactor` 2.
              timeLeft = (60000 - speedFactor * 2500);
              pendingReset = false;
            }
          }
          else if (timeLeft < 0) {
            // Running out of time ends the run without setting `win`.
            gameOver = true;
          }
        }
        // `flashTimer` can fall below zero for one tick before it is set to 0. `drawHud` only
        // draws it while it is positive, so this does not show.
        if (flashTimer > 0)
          flashTimer = (int)(flashTimer - delta);
        else {
          flashTimer = 0;
        }
        this.player.update(pressLeft, pressRight, pressUp, pressAction, (int)delta);
        this.road.update(this.player.speed);
        this.background.scroll(road.drift);
      }

      // Updated after the work is done, so the next delta also counts the time spent in this tick.
      lastTime = System.currentTimeMillis();
      // Counts from 0 to 101 and wraps, which keeps the `% 10` blink in `render` going forever.
      if (frameCounter > 100)
        frameCounter = 0;
      else
        frameCounter += 1;
    }
    
    
    private void resetGame(){
    	// Setting `loadStep` to 10 makes the next ticks reload, rebuild the player, road and
    	// background, and restart the game commands.
    	this.loadStep = 10;
    	this.elapsedTime = 0L;
    	
    	timeUp = false;
    	timeStage = 0;
    	swayOffset = 0;
    	
    	stageChanged = false;
    	
    	pressAction = false;
    	pressUp = false;
    	pressRight = false;
    	pressLeft = false;
    	
    	// `resetState` runs after the assignments above, so its `timeStage` 5 and `swayOffset`
    	// -400 win over the zeros set earlier.
    	resetState();
    	
    	// The screen size is read only here, before loading, since `Player2` and `TreeView` are
    	// built from these values.
    	screenWidth = ScreenUtil.screenWidth;
    	centerX = screenWidth / 2;
        screenHeight = ScreenUtil.screenHeight;
    }
    
    
    private void nextLevel(){
    	// Called after `level` has already been raised. Unlike `resetGame`, it keeps lives,
    	// energy, score and the screen size, and it clears any bonus message that is still
    	// showing.
    	this.loadStep = 10;
    	this.elapsedTime = 0L;
    	
    	timeUp = false;
    	timeStage = 0;
    	swayOffset = 0;
    	
    	stageChanged = false;
    	
    	pressAction = false;
    	pressUp = false;
    	pressRight = false;
    	pressLeft = false;
    	
    	timeLeft = 4000;
	    speedFactor = (byte)(difficulty * 2);
	    requiredHits = (byte)(5 + speedFactor);
	    timeStage = 5;
	    timeUp = false;
	    swayOffset = -400;
	    setDifficulty();
	    win = false;
	    pendingReset = false;
	    gameOver = false;
	    messageTimer = 0;
    }
    
    public void changeScreen(String label) {
    	// Labels are matched exactly; an unknown label does nothing. A new game only leaves the
    	// menu here, and `GameCommands.startGame` runs later at load step 1.
    	if(label.equals("新游戏")){
    		resetGame();
    		inMenu = false;
    	}else if(label.equals("继续游戏")){
    		inMenu = false;
    	    // Resetting `lastTime` stops the time spent in the menu from arriving as one large
    	    // delta, which would eat into `timeLeft` on the first tick back.
    	    lastTime = System.currentTimeMillis();
    	    
    	    GameCommands.startGame();
    	    onKeyReleased(0);
    	}else if(label.equals("主菜单")){
    		inMenu = true;
	        menu.startOrContinue(label);
	        GameCommands.stopGame();
    	}else if(label.equals("游戏菜单")){
    		inMenu = true;
	        menu.startOrContinue(label);
	        GameCommands.stopGame();
    	}else if(label.equals("退出游戏")){
    		// Stops through the owner; the menu and game state here are left as they are.
    		owner.stop();
    	}
    	
    }
}
