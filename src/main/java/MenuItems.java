// Loads and manages dynamic menu items from the application descriptor
public final class MenuItems {
    private static java.util.Hashtable props;  // Holds all menu item properties
    private static int itemCount = 0;          // Number of loaded menu items

    // Initializes the menu items when first called and adds them to the menu
    public static void init() {
        if (props == null) {
            props = new java.util.Hashtable();
            itemCount = loadItems();
        }
        addItems();
    }

    // Loads up to five menu items from app descriptor properties until no more are found
    private static int loadItems() {
        // Reads indices 0 to 4 in order and stops at the first index missing a name or link, so a
        // gap hides every later item.
        int finalCount = 0;
        do {
            String name = readProperty("menu-item-" + String.valueOf(finalCount) + "-name");
            String link = readProperty("menu-item-" + String.valueOf(finalCount) + "-link");
            if (name == null || link == null) {
                return finalCount;
            }
            props.put("menu-item-" + String.valueOf(finalCount) + "-name", name);
            props.put("menu-item-" + String.valueOf(finalCount) + "-link", link);
            // Priority and icon are optional; a missing or unloadable icon leaves the item without
            // one.
            String priority = readProperty("menu-item-" + String.valueOf(finalCount) + "-prio");
            if (priority != null) {
                props.put("menu-item-" + String.valueOf(finalCount) + "-prio", priority);
            }
            String iconPath = readProperty("menu-item-" + String.valueOf(finalCount) + "-icon");
            if (iconPath != null) {
                try {
                    // The icon property is a resource path relative to the jar root, so a leading
                    // slash is added.
                    javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage("/" + iconPath);
                    props.put("menu-item-" + String.valueOf(finalCount) + "-icon", image);
                } catch (Exception e1) {
                    // Skip icon if it cannot be loaded
                }
            }
        } while (++finalCount < 5);
        return finalCount;
    }

    // Adds all loaded menu items to the menu
    private static void addItems() {
        int i = itemCount;
        // Walks the items from the last to the first.
        while (--i >= 0) {
            if (getItemPriority(i) != -1) {
                HG.insertItem(0, getItemPriority(i), getItemNameValue(i), 204, 102, i);
            } else {
                // Items without a priority go one slot past the last group in scene data 0,
                // assuming four ints per entry.
                HG.insertItem(0, HG.sceneData[0].length / 4, getItemNameValue(i), 204, 102, i);
            }
        }
    }

    // Returns the link URL for a given menu item index
    public static String getItemLink(int index) {
        return (String) props.get("menu-item-" + String.valueOf(index) + "-link");
    }

    // Returns the integer ID of the menu item's name property
    private static int getItemNameValue(int index) {
        // The name property must hold a decimal integer ID; any other text throws
        // NumberFormatException.
        return Integer.valueOf((String) props.get("menu-item-" + String.valueOf(index) + "-name"));
    }

    // Returns the priority position for a menu item, or -1 if unset
    private static int getItemPriority(int index) {
        if (props.containsKey("menu-item-" + String.valueOf(index) + "-prio")) {
            return Integer.valueOf((String) props.get("menu-item-" + String.valueOf(index) + "-prio"));
        }
        return -1;
    }

    // Reads a single application property value
    private static String readProperty(String key) {
        // Empty and literal "null" keys are treated as absent without querying the midlet.
        if (key != null && !key.equals("") && !key.equals("null")) {
            try {
                return HG.midlet.getAppProperty(key);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
