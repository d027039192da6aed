/*
 * Mutable record of one media frame's header values, kept in public fields. Only some fields have
 * getter and setter pairs; type1, channel, byzone, currsit and endflag are reached only through
 * the fields, and the sample setter is named setsample. No accessor checks or converts a value:
 * each one reads or writes its field directly. So the ranges given in the field comments, such as
 * type 0 to 2 or sample 0 to 2, hold only if the code filling the object keeps them.
 */
package vstc.MLAW.widgets.recordsliderview.bean;

public class FrameInfo {

	/** 帧起始码 **/
	public long startCode; 
	/** H264=0, H265=1,MP4=2 **/
	public int type; 
	/** 1=视频流，2=音频流 **/
	public int type1; 
	/** 序列号，帧标号，无重复 **/
	public long frameNo; 
	/** 帧版本信息，控制各类型帧格式 **/
	public int version;
	/** 帧在GOP中的序号，从0开始 **/
	public int index;
	/** 视频通道号，音频则置空**/
	public int channel; 
	/** 当前码流[byzone=1]，或子码流[byzone=0] **/
	public int byzone;
	/** 时间戳,单位秒，设备时间 **/
	public long secondTime;
	/** 时间戳,单位毫秒 **/
	public int miliTime ; 
	/** 采样率，0:8k 1:16k 2:32k **/
	public short sample;
	/** 音频编码类型，仅用于通道=-1 **/
	public int sessionId; 

	/**关键帧**/
	public int currsit;

	public int streamId;
	/**包头数据总长度 **/
	public long length;
	/**包头数据、数据大小 0x00000008 **/
	public int endflag;

	public long getFrameNo() {
		return frameNo;
	}
	public void setFrameNo(long frameNo) {
		this.frameNo = frameNo;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public int getMiliTime() {
		return miliTime;
	}
	public void setMiliTime(int miliTime) {
		this.miliTime = miliTime;
	}
	public long getSecondTime() {
		return secondTime;
	}
	public void setSecondTime(long secondTime) {
		this.secondTime = secondTime;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public long getStartCode() {
		return startCode;
	}
	public void setStartCode(long startCode) {
		this.startCode = startCode;
	}
	public int getStreamId() {
		return streamId;
	}
	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * sample is a short, so setsample takes a short and callers passing an int must cast it.
	 */
	public short getSample() {
		return sample;
	}

	public void setsample(short sample) {
		this.sample = sample;
	}



}
