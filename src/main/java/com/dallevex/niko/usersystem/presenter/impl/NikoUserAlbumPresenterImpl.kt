/*
 * Loads a user's photo album page by page from a remote photo API, reshapes the photos into
 * month-headed rows of up to three for the view, and handles deleting and reporting photos.
 * loadAlbumList resets or advances the paging state (pageNum, lastDateStr, remainder, listData)
 * and passes each response through buildRespond and buildDataWrapper, which read that state to
 * continue rows and month headers across pages. After a successful server delete, the whole list
 * is rebuilt from the cached photos with the grouping state reset. Each request runs through
 * RxThreadComposeUtil schedulers and is registered with addDisposable.
 */
package com.dallevex.niko.usersystem.presenter.impl

import android.text.TextUtils

import com.duowan.Show.PhotoDeleteReq
import com.duowan.Show.PhotoObj
import com.duowan.Show.PhotoQueryReq
import com.duowan.Show.PhotoQueryRsp
import com.duowan.Show.PhotoReportReq
import com.duowan.ark.util.KLog
import com.dallevex.niko.R
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserAlbumApi
import com.dallevex.niko.usersystem.view.NikoIUserAlbumView

import huya.com.libcommon.http.base.response.TafNoReturnRsp
import huya.com.libcommon.http.manager.RetrofitManager
import huya.com.libcommon.http.udb.util.UdbUtil
import huya.com.libcommon.presenter.AbsBasePresenter
import huya.com.libcommon.utils.RxThreadComposeUtil
import huya.com.libcommon.utils.ToastUtil

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class NikoUserAlbumPresenterImpl(private val mUdbId: Long) : AbsBasePresenter<NikoIUserAlbumView>() {

    private val mNikoUserAlbumApi: NikoUserAlbumApi = RetrofitManager.getInstance().get(NikoUserAlbumApi::class.java)

    /**
     * Turns a photo's create time into its year/month group key, in the default time zone set in
     * init.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy/MM", Locale.ENGLISH)
    /**
     * Month key of the last photo on the previous page; it decides whether a group's month header
     * is shown again and whether the row fill carries over.
     */
    private var lastDateStr: String? = null
    private var pageNum: Int = 0
    /**
     * Fill of the last row so far, 0 to 2. The first row of the next page then takes 3 − remainder
     * photos.
     */
    private var remainder = 0
    /**
     * Every photo received since the last refresh, in arrival order; deletePhotoLocal filters it.
     */
    val listData = ArrayList<PhotoObj>()

    init {
        simpleDateFormat.timeZone = TimeZone.getDefault()
    }

    override fun subscribe() {
        view.showLoading(null)
        loadAlbumList(false)
    }

    private fun queryPhoto(page: Int): Observable<PhotoQueryRsp> {
        val req = PhotoQueryReq()
        req.tId = UdbUtil.createRequestUserId()
        req.lUdbUserId = mUdbId
        req.iPage = page
        return mNikoUserAlbumApi.queryPhoto(req)
    }

    private fun deletePhoto(pIdList: ArrayList<Long>): Observable<TafNoReturnRsp> {
        val req = PhotoDeleteReq()
        req.tId = UdbUtil.createRequestUserId()
        req.vIdList = pIdList
        return mNikoUserAlbumApi.deletePhoto(req)
    }

    private fun reportPhoto(photoId: Long): Observable<TafNoReturnRsp> {
        val req = PhotoReportReq()
        req.tId = UdbUtil.createRequestUserId()
        req.lId = photoId
        return mNikoUserAlbumApi.reportPhoto(req)
    }

    fun loadAlbumList(isLoadMore: Boolean) {
        KLog.info("loadAlbumList $isLoadMore")
        if (!isLoadMore) {
            lastDateStr = null
            // Pages are 1-based.
            pageNum = 1
            remainder = 0
            listData.clear()
        } else {
            pageNum++
        }
        KLog.info("pageNum $pageNum")
        // Set inside flatMap before the subscribe callback reads it. For example, iTotalPage 3
        // with pageNum 3 turns load-more off.
        var isLoadMoreEnable = true
        addDisposable(queryPhoto(pageNum).compose(RxThreadComposeUtil.applySchedulers())
                .flatMap { photoQueryRsp ->
                    isLoadMoreEnable = photoQueryRsp.iTotalPage > pageNum
                    Observable.just(buildRespond(photoQueryRsp.vPhotoObjList))
                }.subscribe({ list ->
                    KLog.info("list " + list.size)
                    if (!isLoadMore) {
                        view.showRefreshData(list)
                    } else {
                        view.showMoreData(list)
                    }
                    KLog.info("isLoadMoreEnable $isLoadMoreEnable")
                    view.setLoadMoreEnabled(isLoadMoreEnable)
                    view.hideLoading()
                }, { e ->
                    KLog.error(e.message)
                    if (isLoadMore) {
                        // Undoes the increment so a retry asks for the same page again.
                        pageNum--
                        view.showLoadMoreError()
                    } else {
                        view.showNetError()
                    }
                }))
    }

    /**
     * A null or empty page yields no rows and leaves listData, lastDateStr and remainder
     * unchanged.
     */
    private fun buildRespond(respondList: ArrayList<PhotoObj>?): List<DataWrapper> {
        val list = ArrayList<DataWrapper>()
        if (respondList != null && !respondList.isEmpty()) {
            buildDataWrapper(respondList, list)
            listData.addAll(respondList)
        }
        return list
    }

    // Groups photos by month and splits each group into rows of up to three;
    // remainder carries the fill of the last row over to the next page.
    private fun buildDataWrapper(listPhoto: ArrayList<PhotoObj>, listResult: MutableList<DataWrapper>) {
        // The first pass groups adjacent photos that share a month key into one wrapper tagged
        // with that month. Same-month photos that are not adjacent open separate groups.
        var listTemp: MutableList<DataWrapper>? = null
        var dateStr: String? = null
        var wrapper: DataWrapper? = null
        for (photo in listPhoto) {
            val date = Date(photo.lCreateTime)
            val time = simpleDateFormat.format(date)
            if (listTemp == null) {
                listTemp = ArrayList<DataWrapper>()
            }
            // dateStr is null for the first photo, so the first photo always opens a new group.
            if (!TextUtils.isEmpty(dateStr) && TextUtils.equals(dateStr, time)) {
                (wrapper!!.data as MutableList<PhotoObj>).add(photo)
            } else {
                wrapper = DataWrapper(NikoIUserAlbumView.VIEW_TYPE_ITEM, ArrayList<PhotoObj>())
                wrapper.extData = time
                listTemp!!.add(wrapper)

                (wrapper.data as MutableList<PhotoObj>).add(photo)
            }
            dateStr = time
        }
        KLog.info("listTemp " + listTemp!!.size)
        for (i in listTemp.indices) {
            val tempWrapper = listTemp[i]
            val temp = tempWrapper.data as MutableList<PhotoObj>
            val size = temp.size
            var fromIndex = 0
            var toIndex = 0
            // Slices each group into rows of three. Seven photos with remainder 0 give rows 0–3,
            // 3–6 and 6–7. With remainder 1, the first group's rows are 0–2, 2–5 and 5–7.
            while (toIndex != size) {
                toIndex = fromIndex + 3
                if (i == 0 && fromIndex == 0) {
                    toIndex -= remainder
                }
                if (toIndex >= size) {
                    toIndex = size
                }
                wrapper = DataWrapper(NikoIUserAlbumView.VIEW_TYPE_ITEM, ArrayList<PhotoObj>())
                // Only a group's first row carries the month header, and only when that month
                // differs from the month the previous page ended on.
                if (fromIndex == 0) {
                    val oldDateStr = tempWrapper.extData as String
                    if (!TextUtils.equals(oldDateStr, lastDateStr)) {
                        wrapper.extData = tempWrapper.extData
                    }
                }
                val childList = temp.subList(fromIndex, toIndex)
                // Copied because subList is only a view onto the group list.
                wrapper.data = childList.toMutableList()
                listResult.add(wrapper)
                fromIndex = toIndex
            }
        }
        KLog.info("listResult " + listResult.size)
        // When the page holds just the month the previous page ended on, the old fill adds to it:
        // remainder 2 plus 4 photos gives (2+4)%3 = 0. Otherwise only the last group counts: 5
        // photos give 2.
        if (TextUtils.equals(dateStr, lastDateStr) && listTemp.size == 1) {
            val tempWrapper = listTemp[listTemp.size - 1]
            val tempList = tempWrapper.data as MutableList<PhotoObj>
            remainder = (remainder + tempList.size) % 3
        } else {
            val tempWrapper = listTemp[listTemp.size - 1]
            val tempList = tempWrapper.data as MutableList<PhotoObj>
            remainder = tempList.size % 3
        }
        KLog.info("remainder $remainder")
        // Saved for the next page's header and carry-over checks.
        lastDateStr = dateStr
        KLog.info("lastDateStr $lastDateStr")
    }

    /**
     * Wraps a single photo so it follows the same path as a batch delete.
     */
    fun deleteAlbumList(photoObj: PhotoObj) {
        val set = HashSet<PhotoObj>()
        set.add(photoObj)
        deleteAlbumList(set)
    }

    /**
     * Sends every id in one request. The local list changes only after the server call succeeds.
     */
    fun deleteAlbumList(deleteCollection: Set<PhotoObj>) {
        val pIdList = ArrayList<Long>()
        for (photo in deleteCollection) {
            pIdList.add(photo.lId)
        }
        KLog.info("deleteAlbumList " + pIdList.size)
        addDisposable(deletePhoto(pIdList).compose<TafNoReturnRsp>(RxThreadComposeUtil.applySchedulers<TafNoReturnRsp>())
                .flatMap { Observable.just(deletePhotoLocal(pIdList)) }
                .subscribe({ list ->
                    listData.clear()
                    lastDateStr = null
                    remainder = 0
                    view.showRefreshData(buildRespond(list))
                    view.onPhotoDeleteSucceed()
                }, { e ->
                    view.onPhotoDeleteFailed()
                    KLog.error(e.message)
                }))
    }

    /**
     * Keeps the photos whose id is not in the deleted list, in their original order.
     */
    private fun deletePhotoLocal(list: ArrayList<Long>): ArrayList<PhotoObj>? {
        if (listData.isEmpty()) {
            return null
        }
        val collection = ArrayList<PhotoObj>()
        for (photo in listData) {
            if (!list.contains(photo.lId)) {
                collection.add(photo)
            }
        }
        return collection
    }

    /**
     * Only shows a toast for the result; the album list stays as it is.
     */
    fun report(photoId: Long) {
        addDisposable(reportPhoto(photoId).compose<TafNoReturnRsp>(RxThreadComposeUtil.applySchedulers<TafNoReturnRsp>())
                .subscribe({ rsp -> ToastUtil.show(R.string.living_report_success, android.widget.Toast.LENGTH_SHORT) }
                ) { e ->
                    ToastUtil.show(R.string.report_failed_toast_text, android.widget.Toast.LENGTH_SHORT)
                    KLog.error(e.message)
                })
    }

}
