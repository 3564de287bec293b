package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ActShareLotterySummaryRsp extends JceStruct implements
		Cloneable {

	/**
	 * Because field initializers run before this body, the setters just restore the defaults,
	 * which leaves the winner list null.
	 */
	public ActShareLotterySummaryRsp() {
		super();
		setIStatus(iStatus);
		setIRestTimes(iRestTimes);
		setVActShareLotteryWinner(vActShareLotteryWinner);
		setIShareCount(iShareCount);
	}

	public ActShareLotterySummaryRsp(int iStatus, int iRestTimes,
			java.util.ArrayList<ActShareLotteryWinner> vActShareLotteryWinner,
			int iShareCount) {
		super();
		setIStatus(iStatus);
		setIRestTimes(iRestTimes);
		// The list reference is stored as passed, so later changes the caller makes to that list
		// show up in this response.
		setVActShareLotteryWinner(vActShareLotteryWinner);
		setIShareCount(iShareCount);
	}

	public int iStatus = 0;

	public int getIStatus() {
		return iStatus;
	}

	public void setIStatus(int iStatus) {
		this.iStatus = iStatus;
	}

	public int iRestTimes = 0;

	public int getIRestTimes() {
		return iRestTimes;
	}

	public void setIRestTimes(int iRestTimes) {
		this.iRestTimes = iRestTimes;
	}

	public java.util.ArrayList<ActShareLotteryWinner> vActShareLotteryWinner = null;

	public java.util.ArrayList<ActShareLotteryWinner> getVActShareLotteryWinner() {
		return vActShareLotteryWinner;
	}

	public void setVActShareLotteryWinner(
			java.util.ArrayList<ActShareLotteryWinner> vActShareLotteryWinner) {
		this.vActShareLotteryWinner = vActShareLotteryWinner;
	}

	public int iShareCount = 0;

	public int getIShareCount() {
		return iShareCount;
	}

	public void setIShareCount(int iShareCount) {
		this.iShareCount = iShareCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		ActShareLotterySummaryRsp t = (ActShareLotterySummaryRsp) o;
		// All four fields must match, and the winner list goes through JceUtil.equals just like
		// the ints.
		return (JceUtil.equals(this.iStatus, t.iStatus))
				&& (JceUtil.equals(this.iRestTimes, t.iRestTimes))
				&& (JceUtil.equals(this.vActShareLotteryWinner,
						t.vActShareLotteryWinner))
				&& (JceUtil.equals(this.iShareCount, t.iShareCount));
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
		_os.write(this.iStatus, 0);
		_os.write(this.iRestTimes, 1);
		// A null list is not written at all, so the stream then holds only tags 0, 1 and 3.
		if (null != this.vActShareLotteryWinner) {
			_os.write(this.vActShareLotteryWinner, 2);
		}
		_os.write(this.iShareCount, 3);
	}

	static java.util.ArrayList<ActShareLotteryWinner> cache_vActShareLotteryWinner;

	@Override
	public void readFrom(JceInputStream _is) {
		this.setIStatus(_is.read(this.iStatus, 0, false));
		this.setIRestTimes(_is.read(this.iRestTimes, 1, false));
		// The sample list is made once with a single default winner so the read call has an
		// element to go by; it is shared by every instance and every later read.
		if (null == cache_vActShareLotteryWinner) {
			cache_vActShareLotteryWinner = new java.util.ArrayList<ActShareLotteryWinner>();
			ActShareLotteryWinner temp2 = new ActShareLotteryWinner();
			cache_vActShareLotteryWinner.add(temp2);
		}
		// The result for tag 2 is cast back to a list of winners and replaces the field's
		// reference.
		this.setVActShareLotteryWinner((java.util.ArrayList<ActShareLotteryWinner>) _is
				.read(cache_vActShareLotteryWinner, 2, false));
		this.setIShareCount(_is.read(this.iShareCount, 3, false));
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iStatus, "iStatus");
		_ds.display(this.iRestTimes, "iRestTimes");
		_ds.display(this.vActShareLotteryWinner, "vActShareLotteryWinner");
		_ds.display(this.iShareCount, "iShareCount");
	}

	public String className() {
		return "Show.ActShareLotterySummaryRsp";
	}

	public String fullClassName() {
		return "com.duowan.Show.ActShareLotterySummaryRsp";
	}

}
