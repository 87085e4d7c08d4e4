/*
 * Shows the history of one maintenance ticket on two swipeable pages, a message track and a status
 * record, with a radio-button bar kept in step with the pager. In onCreate the ticket's
 * participant record and its track data come in as serializable extras. HandleMaintenanceData then
 * walks the tracks and turns each one into a readable line through anlyseTracks. Role-change
 * tracks (SubmitType 8) go to the status list and every other track goes to the message list. Only
 * after the lists are filled does initViews inflate one row per record into each page and wire the
 * pager and the button bar to select each other.
 */
package cn.com.eldador.hopeCloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.com.eldador.Common.BaseActivity;
import cn.com.eldador.R;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.MaintenanceRoleBean;
import cn.com.eldador.hopeCloud.bean.MessageRecordBean;
import cn.com.eldador.hopeCloud.bean.TrackMaintenanceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageTrackActivity extends BaseActivity {
    
    
    
    /**
     * Three tab buttons, but only the first two are tied to pager pages, and there is no third
     * page for the status-track button to show.
     */
    private RadioButton mMessageTrackBtn;
    private RadioButton mStatusRecordBtn;
    private RadioButton mStatusTrackBtn;
    
    private RadioGroup mButtonBar;
    
    /**
     * Holds the participant ids (builder, scene owner, scene handler, service expert, R&D owner,
     * R&D handler, auditor) that anlyseTracks and getUseRoleID compare a submitter id against.
     */
    private MaintenanceListRecord mMaintenance;
    /**
     * Raw track data from the intent; it is read once in onCreate to fill the three lists below.
     */
    private MaintenanceBean mMaintenanceData;
    
    private ImageView mBackBtn;
    
    private ViewPager mDetialPager;
    private LinearLayout mMessageTrackList;
    private LinearLayout mStatusRecordList;
    
    /**
     * Exactly two page roots, in tab order: index 0 is the message track and index 1 is the status
     * record; the adapter hands out these same instances.
     */
    private ArrayList<View> pageList = new ArrayList<View>();
    
    /**
     * One entry per track whose SubmitType is not 8, in track order, shown on page 0.
     */
    private ArrayList<MessageRecordBean> mMessageRecords = new ArrayList<MessageRecordBean>();
    /**
     * One entry per SubmitType 8 (role change) track, shown on page 1.
     */
    private ArrayList<MessageRecordBean> mStatusRecords = new ArrayList<MessageRecordBean>();
    /**
     * Kept in step with mStatusRecords: the raw track at index i produced the record at index i.
     */
    private ArrayList<TrackMaintenanceBean> mStatusTracks = new ArrayList<TrackMaintenanceBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_track_activity);
        // Both extras must be read before HandleMaintenanceData runs, because it dereferences
        // mMaintenanceData and role-0 tracks compare against fields of mMaintenance.
        mMaintenance = (MaintenanceListRecord)getIntent().getSerializableExtra("maintenance");
        mMaintenanceData = (MaintenanceBean)getIntent().getSerializableExtra("maintenanceData");
        HandleMaintenanceData(mMaintenanceData);
        // Must come after HandleMaintenanceData, since the two load methods only add rows for
        // records already in the lists; swapped, both pages would stay empty.
        initViews();
    }
    
    private void initViews()
    {
        mBackBtn = (ImageView)findViewById(R.id.back);
        mButtonBar = (RadioGroup)findViewById(R.id.button_bar);
        mMessageTrackBtn = (RadioButton)findViewById(R.id.message_track_btn);
        mStatusRecordBtn = (RadioButton)findViewById(R.id.status_record_btn);
        mStatusTrackBtn = (RadioButton)findViewById(R.id.status_track_btn);
        mDetialPager = (ViewPager)findViewById(R.id.detial_viewpager);
        
        mBackBtn.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
               MessageTrackActivity.this.finish();
                
            }
        });
        
        // Rows are added to each page's list before the adapter is set, so the pages already hold
        // their full content when the pager first shows them.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View messageTrack = inflater.inflate(R.layout.message_track_page, null);
        mMessageTrackList = (LinearLayout)messageTrack.findViewById(R.id.message_track_list);
        pageList.add(messageTrack);
        loadMessageTrack();
        
        
        // The second page inflates the same layout as the first; findViewById is scoped to this
        // page's root, so mStatusRecordList is a different view from mMessageTrackList.
        View statusRecord = inflater.inflate(R.layout.message_track_page, null);
        mStatusRecordList = (LinearLayout)statusRecord.findViewById(R.id.message_track_list);
        pageList.add(statusRecord);
        loadStatusRecord();
       
        
        
         // The adapter reads pageList, so it is set only after both pages have been added to it.
         mDetialPager.setAdapter(new pageAdapter());
         
         mDetialPager.addOnPageChangeListener(new OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                // A swipe updates the tab bar here, and the tab listener below moves the pager, so
                // the two stay in step in both directions.
                switch (position)
                {
                    case 0:
                        // The isChecked guard skips redundant updates; when it does check a
                        // button, the tab listener then asks the pager for the page it is already
                        // on.
                        if(!mMessageTrackBtn.isChecked())
                        {
                            mMessageTrackBtn.setChecked(true);
                            mStatusRecordBtn.setChecked(false);
                            mStatusTrackBtn.setChecked(false);
                        }
                        break;
                    case 1:
                        if(!mStatusRecordBtn.isChecked())
                        {
                            mMessageTrackBtn.setChecked(false);
                            mStatusRecordBtn.setChecked(true);
                            mStatusTrackBtn.setChecked(false);
                        }
                    default:
                        break;
                }
               
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1,
                    int arg2)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
        });
         
         
         // Only the first two buttons move the pager; checking the status-track button changes
         // nothing in the pager.
         mButtonBar.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // This reads the group's current selection rather than the checkedId parameter.
                // Any id other than the two handled buttons leaves the pager where it is.
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.message_track_btn:
                        mDetialPager.setCurrentItem(0);
                        break;
                    case R.id.status_record_btn:
                        mDetialPager.setCurrentItem(1);
                        break;
                }
                
            }
        });
         
    }
    @SuppressLint("SimpleDateFormat")
    private void loadMessageTrack()
    {
        String datetime;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // One row per message record, added in list order, which is the order the tracks came in.
        for(int i=0;i<mMessageRecords.size();i++)
        {
            View item = inflater.inflate(R.layout.message_track_item, null);
            TextView time = (TextView)item.findViewById(R.id.message_time);
            TextView content = (TextView)item.findViewById(R.id.message_content);
            content.setText(mMessageRecords.get(i).getDescribe());
            // A new formatter is built for each row and uses the device's default time zone; the
            // 1000L makes the multiplication long, so large second counts cannot overflow int, and
            // 28800*1000 is 28,800,000 ms, which fits in int (for example 1,000,000 s becomes
            // 1,000,000,000 − 28,800,000 = 971,200,000 ms).
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // submit time is in seconds; shifted back by 8 hours before formatting
            datetime = sdf.format(new Date(mMessageRecords.get(i).getSubmitTime()*1000L-28800*1000));
            time.setText(datetime);
            mMessageTrackList.addView(item);
        }
    }
    @SuppressLint("SimpleDateFormat")
    private void loadStatusRecord()
    {
        String datetime;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Same row building as loadMessageTrack, but fed from the role-change records and added to
        // page 1.
        for(int i=0;i<mStatusRecords.size();i++)
        {
            View item = inflater.inflate(R.layout.message_track_item, null);
            TextView time = (TextView)item.findViewById(R.id.message_time);
            TextView content = (TextView)item.findViewById(R.id.message_content);
            content.setText(mStatusRecords.get(i).getDescribe());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // submit time is in seconds; shifted back by 8 hours before formatting
            datetime = sdf.format(new Date(mStatusRecords.get(i).getSubmitTime()*1000L-28800*1000));
            time.setText(datetime);
            mStatusRecordList.addView(item);
        }
    }
    
    /**
     * Serves the two prebuilt page views by position instead of inflating new ones, so the rows
     * filled in initViews are never rebuilt.
     */
    private class pageAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The same cached view is added back each time the pager asks for this position.
            container.addView(pageList.get(position));
            return pageList.get(position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            
            // Removes the view from the container but keeps it in pageList, so it can be added
            // again later with its rows intact.
            container.removeView(pageList.get(position));
        }
        
    }
    
    /**
     * Clears all three lists first, so calling it again replaces the history rather than appending
     * to it.
     */
    private void HandleMaintenanceData(MaintenanceBean result)
    {
        int size = result.RecordNum;
        
        mMessageRecords.clear();
        mStatusRecords.clear();
        mStatusTracks.clear();

        // The loop starts at index 1, so tracks[0] is never turned into a row; with RecordNum 0 or
        // 1 no records are produced, and tracks must hold at least RecordNum entries.
        for (int i = 1; i < size; i++)
        {
            anlyseTracks(result.tracks[i]);
        }
    }
    
    /**
     * Builds one description per track and puts it in exactly one list: SubmitType 8 goes to the
     * status lists, anything else to the message list.
     */
    private void anlyseTracks(TrackMaintenanceBean track)
    {
        String describe = null;
        // submit type 8 is a role change record
        if(track.SubmitType == 8)
        {
            // For a role change the text depends on the operator's role and on which handler ids
            // on the role record are set (greater than 0).
            MaintenanceRoleBean role = track.roleRecord;
            String operatorUserName= DatabaseManager.getInstance(mContext).queryUserName(role.operatorUserId);
            int operatorUserRoleID = role.OperatorUserRoleID;
            String operatorUserRoleName = getRoleName(role.OperatorUserRoleID);
            // Operator roles 0 to 5 match the labels from getRoleName; role 0 and any role outside
            // 0–5 leave describe null.
            switch (operatorUserRoleID)
            {
                //问题提交人
                case 0:
                    break;
                //现场接口人
                case 1:
                    /**如果指定了处理人，则为指定现场处理人，否则，申请专家协助**/
                    if(role.SceneHandlingPersionID>0)
                    {
                       String SceneHandlingPersionName = DatabaseManager.getInstance(mContext).queryUserName(role.SceneHandlingPersionID);
                       describe = operatorUserRoleName+operatorUserName+"指派现场处理人 "+SceneHandlingPersionName+"处理维护单";
                    }
                    else
                         describe = operatorUserRoleName+operatorUserName+"申请专家协助";
                    break;
                //现场处理人
                case 2:
                    describe = operatorUserRoleName+operatorUserName+"返回现场接口人";
                    break;
                //客服专家
                case 3:
                    // A service expert's change counts as a hand-back to the scene interface when
                    // PracticeStayRoleID is 1, and as a request for R&D help otherwise.
                    if(role.PracticeStayRoleID == 1)
                    {
                        describe = operatorUserRoleName+operatorUserName+"返回现场接口人";
                    }
                    else
                       describe = operatorUserRoleName+operatorUserName+"申请研发协助";
                    break;
                //研发接口人
                case 4:
                    // A positive RDHandlingPersionID means an R&D handler was assigned, and that
                    // handler's name is looked up; otherwise the text records a hand-back.
                    if(role.RDHandlingPersionID>0)
                    {
                        
                        String RDHandlingPersionName = DatabaseManager.getInstance(mContext).queryUserName(role.RDHandlingPersionID);
                        describe = operatorUserRoleName+operatorUserName+"指派研发处理人"+RDHandlingPersionName+"处理维护单";
                    }
                    else
                        describe = operatorUserRoleName+operatorUserName+"返回现场接口人";
                    break;
                //研发处理人
                case 5:
                    describe = operatorUserRoleName+operatorUserName+"返回研发接口人";
                    break;
            }
            
            // A record is added even when describe is still null, so every role-change track gets
            // a row and keeps its index aligned with mStatusTracks.
            MessageRecordBean record = new MessageRecordBean();
            record.setDescribe(describe);
            record.setSubmitTime(track.SubmitTime);
            mStatusRecords.add(record);
            mStatusTracks.add(track);
        }
        else
        {
            // For ordinary tracks the text is chosen by the submitter's RoleID, and for some roles
            // also by SubmitType.
            String submitUserName = DatabaseManager.getInstance(mContext).queryUserName(track.SubmitPersionID);
            
            int roleId = track.RoleID;
            
            switch (roleId)
            {
                case 0:
                    HWLog.e("SubmitType:"+(int)track.SubmitType);
                    HWLog.e("SubmitPersionID:"+track.SubmitPersionID);
                    // Both arms produce the same text, so only the two log lines before it depend
                    // on this track; a role-0 track needs mMaintenance to be non-null.
                    if(track.SubmitPersionID == mMaintenance.BuildPersionID
                        ||track.SubmitPersionID == mMaintenance.ScenePersionliableID
                        ||track.SubmitPersionID == mMaintenance.SceneHandlingPersionID
                        ||track.SubmitPersionID == mMaintenance.ServiceExpertID
                        ||track.SubmitPersionID == mMaintenance.RDPersionliableID
                        ||track.SubmitPersionID == mMaintenance.RDHandlingPersionID
                        ||track.SubmitPersionID == mMaintenance.QuestionAuditorID)
                    {
                        describe = submitUserName+"提交了现场记录";
                    }
                    else
                    {
                        describe = submitUserName+"提交了现场记录";
                    }
                    break;
                case 1:
                    // For roles 1 and 2, a SubmitType not listed leaves describe null, yet the
                    // record is still added below.
                    switch(track.SubmitType)
                    {
                        //0是维护问题状态的记录
                        case 0:
                            describe = "现场接口人 "+submitUserName+"补充了现场记录";
                            break;
                        //1是现场处理结果记录
                        case 1:
                           describe = "现场接口人 "+submitUserName+"提交了现场处理记录";
                           break;
                        //6是问题审核结论
                        case 6:
                            describe = "现场接口人 "+submitUserName+"提交了问题审核结论";
                            break;
                        //7是问题处理进展
                        case 7:
                            describe = "现场接口人 "+submitUserName+"发布了问题处理进展";
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch(track.SubmitType)
                    {
                        //0是维护问题状态的记录
                        case 0:
                            describe = "现场处理人 "+submitUserName+"补充了现场记录";
                            break;
                        //1是现场处理结果记录
                        case 1:
                           describe = "现场处理人 "+submitUserName+"提交了现场处理记录";
                           break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    describe = "客服专家 "+submitUserName+"分析了维护单，提交了分析文件";
                    break;
                case 4:
                    describe = "研发接口人 "+submitUserName+"分析了维护单，提交了分析文件 ";
                    break;
                case 5:
                    describe = "研发处理人 "+submitUserName+"处理了维护单，处理报告已提交 ";
                    break;
                default:
                    // Any RoleID outside 0–5 is described by SubmitType alone, using generic role
                    // labels.
                    switch(track.SubmitType)
                    {
                        //0是维护问题状态的记录
                        case 0:
                            describe = "现场人员 "+submitUserName+"补充了现场记录";
                            break;
                        //1是现场处理结果记录
                        case 1:
                           describe = "现场人员 "+submitUserName+"提交了现场处理记录";
                           break;
                        case 3:
                            describe = "客服专家 "+submitUserName+"分析了维护单，提交了分析文件";
                         break;
                        case 4:
                            describe = "研发专家 "+submitUserName+"分析了维护单，提交了分析文件 ";
                        break;
                        //6是问题审核结论
                        case 6:
                            describe = "现场人员 "+submitUserName+"提交了问题审核结论";
                            break;
                        //7是问题处理进展
                        case 7:
                            describe = "现场人员 "+submitUserName+"发布了问题处理进展";
                            break;
                        default:
                            break;
                    }
                    
                    break;
            }
            // Each ordinary track yields exactly one message record, carrying the track's raw
            // SubmitTime in seconds for loadMessageTrack to format.
            MessageRecordBean record = new MessageRecordBean();
            record.setDescribe(describe);
            record.setSubmitTime(track.SubmitTime);
                   mMessageRecords.add(record);
        }
    }
    
    /**
     * Maps a user id to a role index 0–5 by checking the ticket's participant fields in that
     * order, so a user who fills several fields gets the first match; QuestionAuditorID is not
     * checked, and no match gives −1.
     */
    private int getUseRoleID(int userid)
    {
        int roleid = -1;
        if(userid == mMaintenance.BuildPersionID)
           roleid = 0;
        else if(userid == mMaintenance.ScenePersionliableID)
           roleid = 1;
       else if(userid == mMaintenance.SceneHandlingPersionID)
           roleid = 2;
       else if(userid == mMaintenance.ServiceExpertID)
           roleid = 3;
       else if(userid == mMaintenance.RDPersionliableID)
           roleid = 4;
       else if(userid == mMaintenance.RDHandlingPersionID)
           roleid = 5;
            
        return roleid;
    }
    /**
     * Returns the label for role ids 0–5 and null for any other id; when the result is null,
     * string concatenation in anlyseTracks inserts the text "null".
     */
    private String getRoleName(int roleid)
    {
        String roleName = null;
        switch(roleid)
        {

        case 0:
            roleName= "问题提交人";
            break;
        case 1:
            roleName= "现场接口人";
            break;
        case 2:
            roleName= "现场处理人";
            break;
        case 3:
            roleName= "客服专家";
            break;
        case 4:
            roleName= "研发接口人";
            break;
        case 5:
            roleName= "研发处理人";
            break;
    
        }
        return roleName;
    }
}
