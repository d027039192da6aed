/*
 * Callback that receives a dialog's result string together with an index.
 */
package vstc.MLAW.widgets.recordsliderview.utils;

public  interface DialogAlertListener {
     public void onClick(String result,int index) ;
}
