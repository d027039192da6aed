package vstc.MLAW.activity;

/**
 * Adding a camera by hand: the same form as AAddNetCameraActivity, filled in from "did" and
 * "name".
 */
public class AHandAddCameraActivity extends AAddNetCameraActivity {
}
