package vstc.MLAW.bean.results;

/**
 * The message selector (Constants.msgSelectorBean); the filter itself is kept in the MsgFieareUid
 * and MsgFieareDz rows.
 */
public class MsgSelectorBean {
}
