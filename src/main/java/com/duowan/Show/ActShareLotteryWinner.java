package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ActShareLotteryWinner extends JceStruct implements
		Cloneable {

	/**
	 * Initializers have already run, so sNickName starts empty, lUid zero and the prize null.
	 */
	public ActShareLotteryWinner() {
		super();
		setLUid(lUid);
		setSNickName(sNickName);
		setTActShareLotteryPrize(tActShareLotteryPrize);
	}

	public ActShareLotteryWinner(long lUid, String sNickName,
			ActShareLotteryPrize tActShareLotteryPrize) {
		super();
		setLUid(lUid);
		setSNickName(sNickName);
		setTActShareLotteryPrize(tActShareLotteryPrize);
	}

	public long lUid = 0L;

	public long getLUid() {
		return lUid;
	}

	public void setLUid(long lUid) {
		this.lUid = lUid;
	}

	public String sNickName = "";

	public String getSNickName() {
		return sNickName;
	}

	public void setSNickName(String sNickName) {
		this.sNickName = sNickName;
	}

	public ActShareLotteryPrize tActShareLotteryPrize = null;

	public ActShareLotteryPrize getTActShareLotteryPrize() {
		return tActShareLotteryPrize;
	}

	public void setTActShareLotteryPrize(
			ActShareLotteryPrize tActShareLotteryPrize) {
		this.tActShareLotteryPrize = tActShareLotteryPrize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ActShareLotteryWinner t = (ActShareLotteryWinner) o;
		return (JceUtil.equals(this.lUid, t.lUid))
				&& (JceUtil.equals(this.sNickName, t.sNickName))
				&& (JceUtil.equals(this.tActShareLotteryPrize,
						t.tActShareLotteryPrize));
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
		_os.write(this.lUid, 0);
		// Null references are skipped: a winner with a null nickname and no prize writes only tag
		// 0.
		if (null != this.sNickName) {
			_os.write(this.sNickName, 1);
		}
		if (null != this.tActShareLotteryPrize) {
			_os.write(this.tActShareLotteryPrize, 2);
		}
	}

	/**
	 * Static prize template, created on the first readFrom and reused by every instance
	 * afterwards.
	 */
	static ActShareLotteryPrize cache_tActShareLotteryPrize;

	@Override
	public void readFrom(JceInputStream _is) {
		this.setLUid(_is.read(this.lUid, 0, false));
		// The nickname is read with readString and the tag alone, unlike the numeric and struct
		// fields, which pass a value or template.
		this.setSNickName(_is.readString(1, false));
		if (null == cache_tActShareLotteryPrize) {
			cache_tActShareLotteryPrize = new ActShareLotteryPrize();
		}
		// The stream's result for tag 2 is cast back to ActShareLotteryPrize before it is stored.
		this.setTActShareLotteryPrize((ActShareLotteryPrize) _is.read(
				cache_tActShareLotteryPrize, 2, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lUid, "lUid");
		_ds.display(this.sNickName, "sNickName");
		_ds.display(this.tActShareLotteryPrize, "tActShareLotteryPrize");
	}

	public String className() {
		return "Show.ActShareLotteryWinner";
	}

	public String fullClassName() {
		return "com.duowan.Show.ActShareLotteryWinner";
	}

}
