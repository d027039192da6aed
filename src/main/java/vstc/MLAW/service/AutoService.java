package vstc.MLAW.service;

import elle.home.hal.sdk.SmartHomeService;

/**
 * The app's background service for smart-home devices on the LAN: packet sending, the new-device
 * check and the device cache of the smart-home SDK, reached through AutoService.AutoBinder.
 */
public class AutoService extends SmartHomeService {
}
