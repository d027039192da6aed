package vstc.MLAW.bean.results;

import java.util.List;

/**
 * Whether the news summary list differs from the copy seen before.
 */
public class NewInterFaceResult {
    private boolean isChange;

    public NewInterFaceResult(List<RsNewsSummary> list, boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }
}
