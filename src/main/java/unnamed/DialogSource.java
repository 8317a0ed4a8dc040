package unnamed;

/**
 * Marks a class that makes the installer's alert and message dialogs (DialogFactory).
 */
public interface DialogSource
{
}
