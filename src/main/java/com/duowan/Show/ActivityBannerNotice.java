package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ActivityBannerNotice extends JceStruct implements Cloneable {

	/**
	 * Field initializers have run before these calls, so the setters store those same defaults:
	 * empty strings, zero numbers and a null mParamMap.
	 */
	public ActivityBannerNotice() {
		super();
		setLActivityId(lActivityId);
		setSActionUrl(sActionUrl);
		setLAnchorId(lAnchorId);
		setSAnchorName(sAnchorName);
		setLUdbUserId(lUdbUserId);
		setSUserNickName(sUserNickName);
		setSBgimageURL(sBgimageURL);
		setIShowTime(iShowTime);
		setIIconPosition(iIconPosition);
		setSIconUrl(sIconUrl);
		setSContentMd5(sContentMd5);
		setSContentUrl(sContentUrl);
		setLRoomId(lRoomId);
		setIOperationType(iOperationType);
		setMParamMap(mParamMap);
		setSContentLang(sContentLang);
	}

	/**
	 * Arguments follow the tag order, 0 through 15; the map reference is kept as passed, so the
	 * caller and this notice share the same map.
	 */
	public ActivityBannerNotice(long lActivityId, String sActionUrl,
			long lAnchorId, String sAnchorName, long lUdbUserId,
			String sUserNickName, String sBgimageURL, int iShowTime,
			int iIconPosition, String sIconUrl, String sContentMd5,
			String sContentUrl, long lRoomId, int iOperationType,
			java.util.Map<String, String> mParamMap, String sContentLang) {
		super();
		setLActivityId(lActivityId);
		setSActionUrl(sActionUrl);
		setLAnchorId(lAnchorId);
		setSAnchorName(sAnchorName);
		setLUdbUserId(lUdbUserId);
		setSUserNickName(sUserNickName);
		setSBgimageURL(sBgimageURL);
		setIShowTime(iShowTime);
		setIIconPosition(iIconPosition);
		setSIconUrl(sIconUrl);
		setSContentMd5(sContentMd5);
		setSContentUrl(sContentUrl);
		setLRoomId(lRoomId);
		setIOperationType(iOperationType);
		setMParamMap(mParamMap);
		setSContentLang(sContentLang);
	}

	public long lActivityId = 0L;

	public long getLActivityId() {
		return lActivityId;
	}

	public void setLActivityId(long lActivityId) {
		this.lActivityId = lActivityId;
	}

	public String sActionUrl = "";

	public String getSActionUrl() {
		return sActionUrl;
	}

	public void setSActionUrl(String sActionUrl) {
		this.sActionUrl = sActionUrl;
	}

	public long lAnchorId = 0L;

	public long getLAnchorId() {
		return lAnchorId;
	}

	public void setLAnchorId(long lAnchorId) {
		this.lAnchorId = lAnchorId;
	}

	public String sAnchorName = "";

	public String getSAnchorName() {
		return sAnchorName;
	}

	public void setSAnchorName(String sAnchorName) {
		this.sAnchorName = sAnchorName;
	}

	public long lUdbUserId = 0L;

	public long getLUdbUserId() {
		return lUdbUserId;
	}

	public void setLUdbUserId(long lUdbUserId) {
		this.lUdbUserId = lUdbUserId;
	}

	public String sUserNickName = "";

	public String getSUserNickName() {
		return sUserNickName;
	}

	public void setSUserNickName(String sUserNickName) {
		this.sUserNickName = sUserNickName;
	}

	public String sBgimageURL = "";

	public String getSBgimageURL() {
		return sBgimageURL;
	}

	public void setSBgimageURL(String sBgimageURL) {
		this.sBgimageURL = sBgimageURL;
	}

	public int iShowTime = 0;

	public int getIShowTime() {
		return iShowTime;
	}

	public void setIShowTime(int iShowTime) {
		this.iShowTime = iShowTime;
	}

	public int iIconPosition = 0;

	public int getIIconPosition() {
		return iIconPosition;
	}

	public void setIIconPosition(int iIconPosition) {
		this.iIconPosition = iIconPosition;
	}

	public String sIconUrl = "";

	public String getSIconUrl() {
		return sIconUrl;
	}

	public void setSIconUrl(String sIconUrl) {
		this.sIconUrl = sIconUrl;
	}

	public String sContentMd5 = "";

	public String getSContentMd5() {
		return sContentMd5;
	}

	public void setSContentMd5(String sContentMd5) {
		this.sContentMd5 = sContentMd5;
	}

	public String sContentUrl = "";

	public String getSContentUrl() {
		return sContentUrl;
	}

	public void setSContentUrl(String sContentUrl) {
		this.sContentUrl = sContentUrl;
	}

	public long lRoomId = 0L;

	public long getLRoomId() {
		return lRoomId;
	}

	public void setLRoomId(long lRoomId) {
		this.lRoomId = lRoomId;
	}

	public int iOperationType = 0;

	public int getIOperationType() {
		return iOperationType;
	}

	public void setIOperationType(int iOperationType) {
		this.iOperationType = iOperationType;
	}

	/**
	 * This is the only field whose default is null rather than empty or zero, so with this
	 * default, tag 14 is absent from writeTo's output.
	 */
	public java.util.Map<String, String> mParamMap = null;

	public java.util.Map<String, String> getMParamMap() {
		return mParamMap;
	}

	public void setMParamMap(java.util.Map<String, String> mParamMap) {
		this.mParamMap = mParamMap;
	}

	public String sContentLang = "";

	public String getSContentLang() {
		return sContentLang;
	}

	public void setSContentLang(String sContentLang) {
		this.sContentLang = sContentLang;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ActivityBannerNotice t = (ActivityBannerNotice) o;
		// Equality needs all sixteen fields to match, including the map through JceUtil.equals;
		// the getClass check above has already excluded other types.
		return (JceUtil.equals(this.lActivityId, t.lActivityId))
				&& (JceUtil.equals(this.sActionUrl, t.sActionUrl))
				&& (JceUtil.equals(this.lAnchorId, t.lAnchorId))
				&& (JceUtil.equals(this.sAnchorName, t.sAnchorName))
				&& (JceUtil.equals(this.lUdbUserId, t.lUdbUserId))
				&& (JceUtil.equals(this.sUserNickName, t.sUserNickName))
				&& (JceUtil.equals(this.sBgimageURL, t.sBgimageURL))
				&& (JceUtil.equals(this.iShowTime, t.iShowTime))
				&& (JceUtil.equals(this.iIconPosition, t.iIconPosition))
				&& (JceUtil.equals(this.sIconUrl, t.sIconUrl))
				&& (JceUtil.equals(this.sContentMd5, t.sContentMd5))
				&& (JceUtil.equals(this.sContentUrl, t.sContentUrl))
				&& (JceUtil.equals(this.lRoomId, t.lRoomId))
				&& (JceUtil.equals(this.iOperationType, t.iOperationType))
				&& (JceUtil.equals(this.mParamMap, t.mParamMap))
				&& (JceUtil.equals(this.sContentLang, t.sContentLang));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Longs and ints are written whatever their value, so tags 0, 2, 4, 7, 8, 12 and 13 are
		// always present.
		_os.write(this.lActivityId, 0);
		// Each reference field has its own null check; for example, a notice with sIconUrl null
		// writes tags 8 and 10 with no tag 9 between them.
		if (null != this.sActionUrl) {
			_os.write(this.sActionUrl, 1);
		}
		_os.write(this.lAnchorId, 2);
		if (null != this.sAnchorName) {
			_os.write(this.sAnchorName, 3);
		}
		_os.write(this.lUdbUserId, 4);
		if (null != this.sUserNickName) {
			_os.write(this.sUserNickName, 5);
		}
		if (null != this.sBgimageURL) {
			_os.write(this.sBgimageURL, 6);
		}
		_os.write(this.iShowTime, 7);
		_os.write(this.iIconPosition, 8);
		if (null != this.sIconUrl) {
			_os.write(this.sIconUrl, 9);
		}
		if (null != this.sContentMd5) {
			_os.write(this.sContentMd5, 10);
		}
		if (null != this.sContentUrl) {
			_os.write(this.sContentUrl, 11);
		}
		_os.write(this.lRoomId, 12);
		_os.write(this.iOperationType, 13);
		// The map is written under tag 14 only when it is set; because strings default to empty, a
		// default-constructed notice carries tags 0 to 13 and 15.
		if (null != this.mParamMap) {
			_os.write(this.mParamMap, 14);
		}
		if (null != this.sContentLang) {
			_os.write(this.sContentLang, 15);
		}
	}

	/**
	 * Shared across all instances and built on the first readFrom; it is passed to the read call
	 * as the sample of the map type.
	 */
	static java.util.Map<String, String> cache_mParamMap;

	@Override
	public void readFrom(JceInputStream _is) {
		// Fields are read back in tag order 0 to 15, matching writeTo; numeric reads pass the
		// current field value along with the tag and store the result through the setter.
		this.setLActivityId(_is.read(this.lActivityId, 0, false));
		// Strings use readString with just the tag, so their previous value is not passed in.
		this.setSActionUrl(_is.readString(1, false));
		this.setLAnchorId(_is.read(this.lAnchorId, 2, false));
		this.setSAnchorName(_is.readString(3, false));
		this.setLUdbUserId(_is.read(this.lUdbUserId, 4, false));
		this.setSUserNickName(_is.readString(5, false));
		this.setSBgimageURL(_is.readString(6, false));
		this.setIShowTime(_is.read(this.iShowTime, 7, false));
		this.setIIconPosition(_is.read(this.iIconPosition, 8, false));
		this.setSIconUrl(_is.readString(9, false));
		this.setSContentMd5(_is.readString(10, false));
		this.setSContentUrl(_is.readString(11, false));
		this.setLRoomId(_is.read(this.lRoomId, 12, false));
		this.setIOperationType(_is.read(this.iOperationType, 13, false));
		// The sample map gets one String-to-String entry so it shows the key and value types; it
		// is created once and then reused.
		if (null == cache_mParamMap) {
			cache_mParamMap = new java.util.HashMap<String, String>();
			String temp2 = "";
			cache_mParamMap.put("", temp2);
		}
		// The result for tag 14 is cast to Map<String, String> and replaces the field's reference.
		this.setMParamMap((java.util.Map<String, String>) _is.read(
				cache_mParamMap, 14, false));
		this.setSContentLang(_is.readString(15, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		// Fields are printed in the same tag order, each labelled with its field name.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lActivityId, "lActivityId");
		_ds.display(this.sActionUrl, "sActionUrl");
		_ds.display(this.lAnchorId, "lAnchorId");
		_ds.display(this.sAnchorName, "sAnchorName");
		_ds.display(this.lUdbUserId, "lUdbUserId");
		_ds.display(this.sUserNickName, "sUserNickName");
		_ds.display(this.sBgimageURL, "sBgimageURL");
		_ds.display(this.iShowTime, "iShowTime");
		_ds.display(this.iIconPosition, "iIconPosition");
		_ds.display(this.sIconUrl, "sIconUrl");
		_ds.display(this.sContentMd5, "sContentMd5");
		_ds.display(this.sContentUrl, "sContentUrl");
		_ds.display(this.lRoomId, "lRoomId");
		_ds.display(this.iOperationType, "iOperationType");
		_ds.display(this.mParamMap, "mParamMap");
		_ds.display(this.sContentLang, "sContentLang");
	}

	/**
	 * Short name with the module prefix; fullClassName below gives the Java package path instead.
	 */
	public String className() {
		return "Show.ActivityBannerNotice";
	}

	public String fullClassName() {
		return "com.duowan.Show.ActivityBannerNotice";
	}

}
