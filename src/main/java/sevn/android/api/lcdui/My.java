package sevn.android.api.lcdui;

/** Element type of GameThread.vector, which nothing fills. */
public class My {
}
