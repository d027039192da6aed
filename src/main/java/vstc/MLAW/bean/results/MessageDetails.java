package vstc.MLAW.bean.results;

/**
 * One item of a news entry: its title and text.
 */
public class MessageDetails {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
