// Stand-in for the BeeCloud payment SDK: base type of the results it calls back with.
package cn.beecloud.async;

public class BCResult {
}
