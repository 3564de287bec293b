/*
 * Snapshot the adapter pushes so the activity can refresh its counter and save button.
 */
package com.dallevex.niko.usersystem.activity.label;

import com.duowan.Show.TagObj;

public class LabelSubjectData {

   public TagObj curClickTagObj; // 默认为空
   public int selectCount ; //默认为0
   public   int totalTagObj; //标签总数
   public  boolean isChanged ; //是否有改变
}
