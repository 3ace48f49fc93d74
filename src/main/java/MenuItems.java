/**
 * Holds the command names and image-row indices for the main menu list and the in-game menu list.
 */
public class MenuItems {

    public static final String[] mainItems = { "new", "set", "help", "about", "more", "exit" };
    public static final int[] mainIndices = { 0, 1, 2, 3, 4, 5 };
    public static final String[] gameItems = { "continue", "set", "help", "main", "exit" };
    public static final int[] gameIndices = { 0, 1, 2, 3, 4 };
}
