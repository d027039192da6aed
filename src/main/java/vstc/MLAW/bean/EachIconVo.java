package vstc.MLAW.bean;

/**
 * One cell of an icon grid: a drawable id and its caption.
 */
public class EachIconVo {
    public int eiRes;
    public String eiTips;
}
