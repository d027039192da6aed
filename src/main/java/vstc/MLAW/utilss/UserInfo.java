package vstc.MLAW.utilss;

/**
 * The signed-in user's details (the main screen keeps a field of this type; it reads none of it).
 */
public class UserInfo {
}
