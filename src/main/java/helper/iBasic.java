package helper;

/**
 * A screen that looks up its views, then sets their click listeners.
 */
public interface iBasic {
    void setViewIds();

    void clickListeners();
}
