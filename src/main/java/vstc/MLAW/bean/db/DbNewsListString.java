package vstc.MLAW.bean.db;

/**
 * The news summary as last received (MyDBUtils table, one row): the raw JSON text.
 */
public class DbNewsListString {
    private int id;
    private String content;

    public DbNewsListString() {
    }

    public DbNewsListString(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
