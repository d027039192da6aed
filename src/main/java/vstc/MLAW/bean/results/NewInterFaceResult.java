package vstc.MLAW.bean.results;

import java.util.List;

/**
 * The news summary list and whether it differs from the copy seen before.
 */
public class NewInterFaceResult {
    private List<RsNewsSummary> list;
    private boolean isChange;

    public NewInterFaceResult(List<RsNewsSummary> list, boolean isChange) {
        this.list = list;
        this.isChange = isChange;
    }

    public List<RsNewsSummary> getList() {
        return list;
    }

    public boolean isChange() {
        return isChange;
    }
}
