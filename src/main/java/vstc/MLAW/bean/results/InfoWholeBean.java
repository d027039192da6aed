/*
 * Pairs one news entry's creation time with its detail items, both set once in the constructor.
 */
package vstc.MLAW.bean.results;

import java.util.List;

/**
 * A news entry: its date and its details.
 */
public class InfoWholeBean {
    private String createtime;
    private List<MessageDetails> list;

    public InfoWholeBean(String createtime, List<MessageDetails> list) {
        this.createtime = createtime;
        this.list = list;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MessageDetails> getList() {
        return list;
    }
}
