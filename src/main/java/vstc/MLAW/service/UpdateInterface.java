package vstc.MLAW.service;

/**
 * Asks the home screen to download and install the new app version.
 */
public interface UpdateInterface {
    void ation();
}
