/*
 * Builds ten fake TagObj entries with random selection flags, and fills a UserDataRsp with a fixed
 * occupation and a hobby list made from them.
 */
package com.dallevex.niko.usersystem.activity.label;

import com.duowan.Show.TagObj;
import com.duowan.Show.UserDataRsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MOCK implements Label{
    public static List<TagObj> getItems(int type){
        List<TagObj> tagObjList = new ArrayList<>();
        Random random = new Random();
        // Set after the first iteration, so in the non-hobby branch only item 0 gets a random flag
        // and the rest are not assigned.
        boolean mustOneSelect = false;
        String tags[] = {"TagObjTagObTagObjTagObjTagObj0", "TagObjTagObjTagObj1", "TagObjTagObjTTagObjagObj2", "TagOObjTagObj3", "TagObgObj4", "TagObjTafffgObjTagObj5", "TagObjTagObj6", "TagObjTagObgObj7", "TagObjTagObffffffffffffjTagObj8", "TagObjTagObagObj9"};
        // The bound matches the ten-entry tags array, and each id equals its index, 0 to 9.
        for (int i = 0; i < 10; i++) {
            TagObj tagObj = new TagObj();
            if(type == TYPE_HOBBY){
                tagObj.iSelect = random.nextBoolean() ? 1 : 0;
            }else {
                int iSelect = random.nextBoolean() ? 1 : 0;
                // only the first item may be selected
                if(!mustOneSelect){
                    tagObj.iSelect = iSelect;
                    mustOneSelect = true;
                }
            }
            tagObj.lTagId = i;
            tagObj.value= tags[i];
            tagObjList.add(tagObj);
        }
        return tagObjList;
    }

    public static UserDataRsp mockUserDataRsp( UserDataRsp userDataRsp){

        TagObj vocation = new TagObj();
        vocation.iSelect = 1;
        vocation.value = "tagObj";
        vocation.lTagId = 1;

        userDataRsp.occupation = vocation;

        // The cast holds because getItems builds an ArrayList. The passed response is filled in
        // place and returned.
        userDataRsp.interestList= (ArrayList<TagObj>) MOCK.getItems(TYPE_HOBBY);

        return userDataRsp;
    }
}
