package src;

/**
 * Callbacks for a menu: one receives key input as a string, the other reports closing.
 */
interface MainMenu {
    void  onInput(String key);
    void onClose();
}
