package vstc.MLAW.bean.results;

/**
 * The cloud service of a camera as the vendor service reports it for the signed-in user.
 */
public class RsD004Info {
}
