/*
 * Produces randomized fake data for the explore screens: live-room lists feed the top, daily and
 * weekly ranking responses, and nearby users become moments with images, videos, comments and
 * replies. Static state links the calls. mockModuleList or setList must fill mList before the
 * ranking methods return anything, and wrapToMomentList must store users before mockDynamicRsp
 * yields moments. buildMomentList and buildMomentList2 refill images, which mockMomentKeyword then
 * reads. Counts, ids and flags come from Math.random, so results differ between calls.
 */
package com.dallevex.niko.explore.bean;

import com.duowan.Show.CommentInfo;
import com.duowan.Show.CommentReply;
import com.duowan.Show.GetSearchMomentListRsp;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomUserInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.NearbyUser;
import com.duowan.Show.NrDataObj;
import com.duowan.Show.QueryDailyNrRsp;
import com.duowan.Show.QueryTopNrRsp;
import com.duowan.Show.QueryWeeklyNrRsp;
import com.duowan.Show.VideoInfo;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomModuleDataBean;

import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mock {

    public final static boolean IS_MOCK = false;

    /**
     * Live rooms shared by the module bean and every ranking response; null until setList runs.
     */
    static List<NikoLiveRoomBean> mList;
    static ArrayList<NearbyUser> mUserList;
    /**
     * Image URL pool, empty at start and replaced with ten URLs by each moment build;
     * mockMomentKeyword reads it by index.
     */
    static List<String> images = new ArrayList<>();

    public static List<NikoLiveRoomBean> getList() {
        return mList;
    }

    public static void setList(List<NikoLiveRoomBean> list) {
        // Copies the given list so later changes to the caller's list do not reach mList; a null
        // argument makes the ArrayList constructor throw.
        mList = new ArrayList<>(list);
    }

    public static void mockModuleList(NikoExploreDataBean h) {
        // History rooms replace the shared room list only when present; otherwise the earlier list
        // stays.
        if (h.getHistorys() != null) {
            setList(h.getHistorys());
        }

        // Only a missing module list gets the single fake module; an existing list, even an empty
        // one, is left untouched.
        if (h.getModule_list() == null) {
            h.setModule_list(new ArrayList<>());
            h.getModule_list().add(mockModuleBean());
        }
    }

    public static NikoRoomModuleDataBean mockModuleBean() {
        NikoRoomModuleDataBean bean = new NikoRoomModuleDataBean();
        NikoRoomColumnBean columnBean = new NikoRoomColumnBean();
        columnBean.setJumpType(2);
        // The title is a JSON array of value/langId pairs, one per language.
        columnBean.setTitleLang("[{\"value\":\"户外热播\",\"langId\":1028},{\"value\":\"泰语\",\"langId\":1054}]");
        bean.setRoomColumn(columnBean);
        // Hands over the mList reference itself, so the module shows whatever rooms are current,
        // or null if none were set.
        bean.setLiveRoomViewList(mList);
        return bean;
    }

    public static QueryTopNrRsp mockTopRankRsp() {
        QueryTopNrRsp rsp = new QueryTopNrRsp();
        rsp.iErrCode = 0;
        ArrayList<NrDataObj> data = new ArrayList<>();
        if (mList != null) {
            for (NikoLiveRoomBean item : mList) {
                // The check runs before adding, so up to seven rooms pass: sizes 0 through 6 each
                // allow one more.
                if (data.size() > 6) {
                    break;
                }
                data.add(buildBrData(item));
            }
            // Shuffling happens after the cap, so the entries are always the first rooms of mList,
            // only reordered.
            Collections.shuffle(data);
        }
        rsp.vAnchorDailyData = data;
        return rsp;
    }

    public static QueryDailyNrRsp mockDailyRsp() {
        QueryDailyNrRsp rsp = new QueryDailyNrRsp();
        rsp.iErrCode = 0;
        rsp.vData = new ArrayList<>();
        if (mList != null) {
            for (NikoLiveRoomBean item : mList) {
                rsp.vData.add(buildBrData(item));
            }
            Collections.shuffle(rsp.vData);
        }
        // Award type is 0, 1 or 2, and the total is 0 to 99999, both truncated from a random
        // double.
        rsp.iAwardType = (int) (Math.random() * 3);
        rsp.iTotalAward = (int) (Math.random() * 100000);
        return rsp;
    }

    public static QueryWeeklyNrRsp mockWeeklyRsp() {
        QueryWeeklyNrRsp rsp = new QueryWeeklyNrRsp();
        rsp.iErrCode = 0;
        rsp.vData = new ArrayList<>();
        if (mList != null) {
            for (NikoLiveRoomBean item : mList) {
                rsp.vData.add(buildBrData(item));
            }
            Collections.shuffle(rsp.vData);
        }
        // Same ranges as the daily response: type 0 to 2, total 0 to 99999.
        rsp.iAwardType = (int) (Math.random() * 3);
        rsp.iTotalAward = (int) (Math.random() * 100000);
        return rsp;
    }

    public static NrDataObj buildBrData(NikoLiveRoomBean item) {
        NrDataObj dataObj = new NrDataObj();
        dataObj.sAvatarUrl = item.getAnchorAvatarUrl();
        // Falls back to the first screenshot URL when the anchor has no avatar and screenshots
        // exist; otherwise the empty avatar stays.
        if (CommonUtil.isEmpty(dataObj.sAvatarUrl) && item.getRoomScreenshots() != null &&  !item.getRoomScreenshots().isEmpty()) {
            dataObj.sAvatarUrl = item.getRoomScreenshots().get(0).getUrl();
        }
        dataObj.sNickname = item.getAnchorName();
        dataObj.lYomeId = item.getId();
        dataObj.lUserUid = item.getAnchorId();
        // Each entry gets award type 0 or 1 and an amount from 0 to 9999.
        dataObj.iAwardType = (int) (Math.random() * 2);
        dataObj.iAmount = (int) (Math.random() * 10000);
        return dataObj;
    }

    private static int randomInt(int range) {
        // Returns 0 through range - 1; a range of 0 always yields 0.
        return (int) (Math.random() * range);
    }

    private static boolean randomBoolean() {
        return Math.random() > 0.5;
    }

    /**
     * Starts at 1 and is bumped before the check in mockMomentKeyword, so the first call sees 2
     * and builds keywords, the second sees 3 and returns null, and so on alternately.
     */
    private static int mockCallCount = 1;

    public static void wrapToMomentList(ArrayList<NearbyUser> list) {
        // Null or empty input keeps the previously stored users, so mockDynamicRsp goes on
        // returning moments from them.
        if (list == null || list.isEmpty()) {
            return;
        }
        mUserList = list;
    }

    public static ArrayList<MomentInfo> buildMomentList2(ArrayList<NearbyUser> list) {
        ArrayList<MomentInfo> momentList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return momentList;
        }
        // Reorders the caller's list in place, so the moment order changes from call to call.
        Collections.shuffle(list);
        // Replaces the shared pool with a fresh list of ten URLs, which mockMomentKeyword later
        // indexes from 0 to 9.
        images = new ArrayList<>();
        images.add("https://upload-images.jianshu.io/upload_images/15988158-b81de395b8d1e5c7.png");
        images.add("https://upload-images.jianshu.io/upload_images/15476082-6903fd5d5d72a84f.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/7388365-02644110d4bbaa6c.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/15616864-596c3ce4db4bfa54.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/2259045-adbc65b9c44d5c0c");
        images.add("https://upload-images.jianshu.io/upload_images/12473171-1f410a2a22bb2832.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/16050459-a2ba54c57d7d31ae.jpeg");
        images.add("https://upload-images.jianshu.io/upload_images/9271486-d3dbb9d92a4c366f.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/16934706-8a1a3ecc10bb372b.png");
        images.add("https://upload-images.jianshu.io/upload_images/14787203-bdc5986647c56082.jpeg");

        for (NearbyUser item : list) {
            MomentInfo info = new MomentInfo();
            info.userInfo = new MomUserInfo();
            // Random id from 0 to 999999, so two moments may share an id.
            info.lMomId = randomInt(1000000);
            info.lUid = item.tUserInfo.lUserId;
            info.lRoomId = item.tUserInfo.iLcid;
            info.userInfo.sNickName = item.tUserInfo.sNickName;
            info.userInfo.sAvatarUrl = item.tUserInfo.sAvatarUrl;
            info.userInfo.lUserId = item.tUserInfo.lUserId;
            info.sTitle = item.sCity;
            info.sContent = randomBoolean() ? "" : "模板能治愈第八季带给你伤害模板能治愈第八季带给你伤害";
            info.iFavorCount = randomInt(1000000);
            info.iCommentCount = randomInt(100000);
            info.iShareCount = randomInt(100000);
            info.iCTime = item.iLastOnlineTime;
            info.iOpt = randomBoolean() ? 0 : 1;
            // randomInt(10) > 8 holds only for 9, giving a video about one time in ten; the else
            // branch draws again and needs more than 3, so about six in ten of the rest get images
            // and the others get neither.
            if (randomInt(10) > 8) {
                VideoInfo video = new VideoInfo();
                video.sImageUrl = "https://upload-images.jianshu.io/upload_images/125949-c10d27f02d722c13.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/740/h400";
                video.iVideoWidth = 720;
                video.iVideoHeight = 400;
                video.sVideoUrl = "http://video.example/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
                video.sVideoDuration = "1:38";
                video.lMomId = info.lMomId;
                info.tVideoInfo = video;
            } else if (randomInt(10) > 3 && images.size() > 0) {
                Collections.shuffle(images);
                // With ten URLs, Math.min gives 9, randomInt picks 0 to 8 and Math.max lifts 0 to
                // 1, so one to eight shuffled images are taken.
                info.vImageUrl = buildImageList(images.subList(0, Math.max(1, randomInt(Math.min(images.size(), 9)))));
            }
            momentList.add(info);
        }
        return momentList;
    }

    public static ArrayList<MomentInfoMore> buildMomentList(ArrayList<NearbyUser> list) {
        ArrayList<MomentInfoMore> momentList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return momentList;
        }
        Collections.shuffle(list);
        images = new ArrayList<>();
        images.add("https://upload-images.jianshu.io/upload_images/15988158-b81de395b8d1e5c7.png");
        images.add("https://upload-images.jianshu.io/upload_images/15476082-6903fd5d5d72a84f.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/7388365-02644110d4bbaa6c.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/15616864-596c3ce4db4bfa54.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/2259045-adbc65b9c44d5c0c");
        images.add("https://upload-images.jianshu.io/upload_images/12473171-1f410a2a22bb2832.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/16050459-a2ba54c57d7d31ae.jpeg");
        images.add("https://upload-images.jianshu.io/upload_images/9271486-d3dbb9d92a4c366f.jpg");
        images.add("https://upload-images.jianshu.io/upload_images/16934706-8a1a3ecc10bb372b.png");
        images.add("https://upload-images.jianshu.io/upload_images/14787203-bdc5986647c56082.jpeg");

        for (NearbyUser item : list) {
            MomentInfoMore moreItem = new MomentInfoMore();
            moreItem.momentInfo = new MomentInfo();
            moreItem.momentInfo.userInfo = new MomUserInfo();
            // Each of these flags is 1 when the draw exceeds 0.4, which happens about 60 percent
            // of the time.
            moreItem.isAttent = Math.random() > 0.4f ? 1 : 0;
            moreItem.momentInfo.userInfo.iAge = randomInt(100);
            moreItem.momentInfo.userInfo.iSex = randomInt(3);
            moreItem.momentInfo.userInfo.iLevel = randomInt(100);
            moreItem.momentInfo.userInfo.iImmortal = Math.random() > 0.4f ? 1 : 0;
            moreItem.isSameCity = Math.random() > 0.4f ? 1 : 0;
            moreItem.momentInfo.iStatus = Math.random() > 0.4f ? 1 : 0;
            MomentInfo info = moreItem.momentInfo;
            info.lMomId = randomInt(1000000);
            info.lUid = item.tUserInfo.lUserId;
            info.lRoomId = item.tUserInfo.iLcid;
            info.userInfo.sNickName = item.tUserInfo.sNickName;
            info.userInfo.sAvatarUrl = item.tUserInfo.sAvatarUrl;
            info.userInfo.lUserId = item.tUserInfo.lUserId;
            info.sTitle = item.sCity;
            info.sContent = randomBoolean() ? "" : "模板能治愈第八季带给你伤害模板能治愈第八季带给你伤害";
            info.iFavorCount = randomInt(1000000);
            info.iCommentCount = randomInt(100000);
            info.iShareCount = randomInt(100000);
            info.iCTime = item.iLastOnlineTime;
            info.iOpt = randomBoolean() ? 0 : 1;
            if (randomInt(10) > 8) {
                VideoInfo video = new VideoInfo();
                video.sImageUrl = "https://upload-images.jianshu.io/upload_images/125949-c10d27f02d722c13.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/740/h400";
                video.iVideoWidth = 720;
                video.iVideoHeight = 400;
                video.sVideoUrl = "http://video.example/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
                video.sVideoDuration = "1:38";
                video.lMomId = info.lMomId;
                info.tVideoInfo = video;
            } else if (images.size() > 0) {
                Collections.shuffle(images);
                info.vImageUrl = buildImageList(images.subList(0, Math.max(1, randomInt(Math.min(images.size(), 9)))));
            }
            moreItem.momentInfo = info;
            // Comments copy the moment's id and author, so they must be built after lMomId and
            // lUid are set above.
            moreItem.momentInfo.setVComment(buildCommentList(moreItem.momentInfo, info.userInfo, info.lUid));
            momentList.add(moreItem);
        }
        return momentList;
    }

    private static ArrayList<ImageInfo> buildImageList(List<String> images) {
        ArrayList<ImageInfo> list = new ArrayList<>(images.size());
        for (String image : images) {
            ImageInfo img = new ImageInfo();
            // Width runs 200 to 590 and height 200 to 490, both in steps of 10, and both values
            // are also written into the URL's resize parameters.
            img.iWidth = randomInt(40) * 10 + 200;
            img.iHeight = randomInt(30) * 10 + 200;
            img.sImageUrl = String.format(image + "?imageMogr2/auto-orient/strip|imageView2/1/w/%d/h/%d", img.iWidth, img.iHeight);
            list.add(img);
        }
        return list;
    }

    public static GetSearchMomentListRsp mockDynamicRsp(long nextSeed) {
        GetSearchMomentListRsp rsp = new GetSearchMomentListRsp();
        // Returns the incoming seed plus one so each page asks for the next; moments come from the
        // users stored by wrapToMomentList, or the list is empty if none were stored.
        rsp.lSeed = nextSeed + 1;
        rsp.vMoments = buildMomentList(mUserList);
        return rsp;
    }

    private static ArrayList<CommentInfo> buildCommentList(MomentInfo info, MomUserInfo userInfo, long lUid) {
        ArrayList<CommentInfo> list = new ArrayList<>();
        MomUserInfo comUserInfo = new MomUserInfo();
        comUserInfo.bIsPresentner = userInfo.bIsPresentner;
        comUserInfo.iAge = userInfo.iAge;
        comUserInfo.iImmortal = userInfo.iImmortal;
        comUserInfo.iLcid = userInfo.iLcid;
        comUserInfo.iLevel = userInfo.iLevel;
        comUserInfo.iSex = userInfo.iSex;
        comUserInfo.lRoomId = userInfo.lUserId;
        comUserInfo.sAvatarUrl = userInfo.sAvatarUrl;
        comUserInfo.vUserActivityPrivilegeList = userInfo.vUserActivityPrivilegeList;
        comUserInfo.sNickName = userInfo.sNickName;
        // randomInt(5) is drawn again at each check, so the loop stops at the first draw not above
        // i; at most four comments are made, and often fewer.
        for (int i = 0; i < randomInt(5); i++) {
            CommentInfo item = new CommentInfo();
            item.lComId = randomInt(100000);
            item.lParentId = info.lMomId;
            item.lMomId = info.lMomId;
            item.lUid = lUid;
            item.sContent = i % 2 == 0 ? "模板能治愈第八季带给你伤害模板" : "模板能治愈第八季带给你伤害模板能治愈第八季带给你伤害";
            // Seconds since the epoch plus up to 999999 seconds, so the times fall between now and
            // about eleven and a half days ahead.
            item.iCTime = randomInt(1000000) + (int) (System.currentTimeMillis() / 1000);
            item.iFavorCount = randomInt(10000);
            // Every comment holds a reference to the moment author's own user info object, not a
            // copy.
            item.userInfo = userInfo;
            item.setVCommentReply(buildCommentReplyList(item, userInfo));

            list.add(item);
        }
        return list;
    }

    public static List<MomentKeyword> mockMomentKeyword() {
        mockCallCount++;
        if (mockCallCount % 2 == 0) {
            // Ten keywords named with suffixes 0 to 9, each using the pool image at the same
            // index.
            List<MomentKeyword> list = new ArrayList<>(10);
            try {
                for (int i = 0; i < 10; i++) {
                    MomentKeyword item = new MomentKeyword();
                    item.sIcoUrl = images.get(i);
                    item.sName = "namenamenamename" + i;
                    list.add(item);
                }
            } catch (Throwable e) {
                // images may hold fewer than 10 entries; keep the keywords built so far
            }
            return list;
        }
        // Odd counts yield null, so callers must handle a missing keyword list.
        return null;
    }

    private static ArrayList<CommentReply> buildCommentReplyList(CommentInfo info, MomUserInfo userInfo) {
        ArrayList<CommentReply> list = new ArrayList<>();
        // The bound is redrawn each pass, as in buildCommentList, so a comment gets at most nine
        // replies.
        for (int i = 0; i < randomInt(10); i++) {
            CommentReply item = new CommentReply();
            item.lComId = randomInt(100000);
            // Each reply points at its comment through lParentId and keeps the moment id, which
            // ties it to both.
            item.lParentId = info.lComId;
            item.lMomId = info.lMomId;
            item.sContent = i % 2 == 0 ? "AAAAAAAAAAAAAA" : "BBBBBBBBBBBBBBBBB";
            item.userInfo = userInfo;
            list.add(item);
        }
        return list;
    }

    /**
     * Builds a single comment with the given text on a moment and credits the moment's author;
     * mom.userInfo must be non-null.
     */
    public static CommentInfo buildCommentInfo(MomentInfo mom, String content) {
        CommentInfo item = new CommentInfo();
        item.lComId = randomInt(100000);
        item.lParentId = mom.lMomId;
        item.lMomId = mom.lMomId;
        item.lUid = mom.userInfo.lUserId;
        item.sContent = content;
        item.iCTime = randomInt(1000000) + (int) (System.currentTimeMillis() / 1000);
        item.iFavorCount = randomInt(10000);
        item.setUserInfo(mom.userInfo);
        return item;
    }
}
