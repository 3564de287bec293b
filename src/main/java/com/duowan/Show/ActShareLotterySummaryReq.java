/*
 * Holds a request made of a UserId, two ints and a long, and converts it to and from a tagged JCE
 * stream. writeTo writes each field under a fixed tag from 0 to 3, and readFrom reads the same
 * tags back through the setters, so the two methods must keep their tag numbers in step. The
 * UserId template used while reading is a static field shared by every instance.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ActShareLotterySummaryReq extends JceStruct implements
		Cloneable {

	/**
	 * Field initializers have already run at this point, so each setter receives the declared
	 * default: tId null and the numbers zero.
	 */
	public ActShareLotterySummaryReq() {
		super();
		setTId(tId);
		setIActId(iActId);
		setIType(iType);
		setIRoomId(iRoomId);
	}

	public ActShareLotterySummaryReq(UserId tId, int iActId, int iType,
			long iRoomId) {
		super();
		setTId(tId);
		setIActId(iActId);
		setIType(iType);
		setIRoomId(iRoomId);
	}

	public UserId tId = null;

	public UserId getTId() {
		return tId;
	}

	public void setTId(UserId tId) {
		this.tId = tId;
	}

	public int iActId = 0;

	public int getIActId() {
		return iActId;
	}

	public void setIActId(int iActId) {
		this.iActId = iActId;
	}

	public int iType = 0;

	public int getIType() {
		return iType;
	}

	public void setIType(int iType) {
		this.iType = iType;
	}

	public long iRoomId = 0L;

	public long getIRoomId() {
		return iRoomId;
	}

	public void setIRoomId(long iRoomId) {
		this.iRoomId = iRoomId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Runtime classes are compared rather than using instanceof; after that, every field must
		// match through JceUtil.equals.
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ActShareLotterySummaryReq t = (ActShareLotterySummaryReq) o;
		return (JceUtil.equals(this.tId, t.tId))
				&& (JceUtil.equals(this.iActId, t.iActId))
				&& (JceUtil.equals(this.iType, t.iType))
				&& (JceUtil.equals(this.iRoomId, t.iRoomId));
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
		// A null tId is left out, so a request built with the default constructor writes only tags
		// 1, 2 and 3.
		if (null != this.tId) {
			_os.write(this.tId, 0);
		}
		_os.write(this.iActId, 1);
		_os.write(this.iType, 2);
		_os.write(this.iRoomId, 3);
	}

	static UserId cache_tId;

	@Override
	public void readFrom(JceInputStream _is) {
		// The template is built on the first readFrom and reused by later calls and instances;
		// whatever the stream returns for tag 0 is cast back to UserId.
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		this.setTId((UserId) _is.read(cache_tId, 0, false));
		this.setIActId(_is.read(this.iActId, 1, false));
		this.setIType(_is.read(this.iType, 2, false));
		this.setIRoomId(_is.read(this.iRoomId, 3, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
		_ds.display(this.iActId, "iActId");
		_ds.display(this.iType, "iType");
		_ds.display(this.iRoomId, "iRoomId");
	}

	public String className() {
		return "Show.ActShareLotterySummaryReq";
	}

	public String fullClassName() {
		return "com.duowan.Show.ActShareLotterySummaryReq";
	}

}
