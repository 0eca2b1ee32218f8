/*
 * Loads a circle's members for a picker, filters them, sorts them by initial letter and then
 * nickname, and builds a flat list with a header row before each letter group. init stores the
 * circle id and two id lists. A non-empty onlyList keeps only its ids and takes precedence over
 * notContainList, which drops its ids. loadMembers fetches the circle detail, keeps entries with
 * status "1" except the current user, and stores the sorted result in allMembers. filterSearch
 * later re-filters that stored list by text without a network call. The list work runs in
 * TaskExecutor.doThreadWork, and the view is updated in onCompleteTask.
 */
package com.valtenix.activity.circle_detail.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.PickCircleMemberItem;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.PinYinUtils;
import com.valtenix.util_pack.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickCircleMemberPresenterImpl extends BaseMvpPresenter<PickCircleMemberView> implements PickCircleMemberPresenter {

    private int cid;
    /**
     * Sorted members with no header rows, written by loadMembers and read by filterSearch. It
     * stays empty, so filterSearch finds nothing, until a load returns at least one user.
     */
    private List<PickCircleMemberItem> allMembers=new ArrayList<>();
    /**
     * When non-empty it acts as an include list. Null or empty means no include filter.
     */
    private ArrayList<Integer> onlyList=new ArrayList<>();
    private ArrayList<Integer> notContainList=new ArrayList<>();

    @Override
    public void init(int circleId,ArrayList<Integer> onlyList,ArrayList<Integer> notContainList) {
        this.cid = circleId;
        // Both lists are stored as given and may be null; every later use checks for null and size
        // first.
        this.onlyList=onlyList;
        this.notContainList=notContainList;
    }

    @Override
    public void filterSearch(final String filterText) {
        ifViewAttached(new ViewAction<PickCircleMemberView>() {
            @Override
            public void run(@NonNull final PickCircleMemberView view) {
                TaskExecutor<String,List<PickCircleMemberItem>> task=new TaskExecutor<String, List<PickCircleMemberItem>>(filterText) {
                    @Override
                    public List<PickCircleMemberItem> doThreadWork(String s) {
                        List<PickCircleMemberItem> selectedList=new ArrayList<PickCircleMemberItem>();
                        for(PickCircleMemberItem item:allMembers)
                        {
                            // Case-sensitive substring match against the nickname or the letter
                            // header. Empty filter text matches every member, because contains("")
                            // is true.
                            if(item.getData().nickname.contains(s)||item.getHeader().contains(s))
                            {
                                // Applies the same include-then-exclude rule as loadMembers.
                                if(onlyList!=null&&onlyList.size()>0){
                                    if(onlyList.contains(NumberUtils.getSafeInt(item.getData().invitee_id)))
                                        selectedList.add(item);
                                }else if(notContainList!=null&&notContainList.size()>0){
                                    if(!notContainList.contains(NumberUtils.getSafeInt(item.getData().invitee_id))){
                                        selectedList.add(item);
                                    }
                                }else
                                    selectedList.add(item);
                            }
                        }
                        // allMembers is already sorted, so equal letters sit next to each other
                        // and get one header per run. For example, headers A, A, B give [header A,
                        // A1, A2, header B, B1].
                        List<PickCircleMemberItem> resultList=new ArrayList<PickCircleMemberItem>();
                        String lastLetter=null;
                        for(PickCircleMemberItem item:selectedList)
                        {
                            if(lastLetter==null||!lastLetter.equals(item.getHeader()))
                            {
                                lastLetter=item.getHeader();
                                resultList.add(new PickCircleMemberItem(lastLetter));
                            }
                            resultList.add(item);
                        }
                        return resultList;
                    }
                    @Override
                    public void onCompleteTask(List<PickCircleMemberItem> resultList) {
                        super.onCompleteTask(resultList);
                        // A non-empty result replaces the list. An empty one switches the view to
                        // the empty state with a no-members message.
                        if(resultList!=null&&resultList.size()>0) {
                            view.executeOnLoadMembers(resultList);
                            view.hideLoading();
                        }
                        else
                            view.showEmpty(0, "没有找到相关成员");
                    }
                };
                task.execute();
            }
        });
    }

    @Override
    public void loadMembers() {
        ifViewAttached(new ViewAction<PickCircleMemberView>() {
            @Override
            public void run(@NonNull final PickCircleMemberView view) {
                // Loading is shown before the request and cleared only on the non-empty success
                // path. The empty and error states replace it otherwise.
                view.showLoading();
                PackCircleDetailUp up = new PackCircleDetailUp();
                up.id = ""+cid;
                up.start(new PackCircleDetailDown(),new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        // Attachment is checked again when the response arrives, because the view
                        // may have gone away during the request. This inner view parameter is not
                        // used below; the completion code uses the outer view.
                        ifViewAttached(new ViewAction<PickCircleMemberView>() {
                            @Override
                            public void run(@NonNull PickCircleMemberView view) {
                                final PackCircleDetailDown down = (PackCircleDetailDown)pDwon;
                                if(down.reqSucc){
                                    TaskExecutor<List<ItemJoinParty>,List<PickCircleMemberItem>> task=new TaskExecutor<List<ItemJoinParty>,List<PickCircleMemberItem>>(down.userList) {
                                        @Override
                                        public List<PickCircleMemberItem> doThreadWork(List<ItemJoinParty> s) {
                                            List<PickCircleMemberItem> tmpList = new ArrayList<>();
                                            List<ItemJoinParty> userTmpList = down.userList;
                                            if(userTmpList!=null){
                                                for(int i=0;i<userTmpList.size();i++){
                                                    ItemJoinParty item = userTmpList.get(i);
                                                    // skip the current user
                                                    if(item.invitee_id!=null&&item.invitee_id.equals(""+ ConfigInfo.getInstance().getUID())){
                                                        continue;
                                                    }
                                                    // Entries whose status is not "1" are dropped
                                                    // whatever the id lists hold.
                                                    if("1".equals(item.status)){
                                                        if(onlyList!=null&&onlyList.size()>0){
                                                            if(onlyList.contains(NumberUtils.getSafeInt(item.invitee_id))){
                                                                // The first letter that PinYinUtils derives from the
                                                                // nickname becomes the section header.
                                                                String letter = PinYinUtils.getFirstLetter(item.nickname);
                                                                tmpList.add(new PickCircleMemberItem(letter,item));
                                                            }
                                                        }else if(notContainList!=null&&notContainList.size()>0){
                                                            if(!notContainList.contains(NumberUtils.getSafeInt(item.invitee_id))){
                                                                String letter = PinYinUtils.getFirstLetter(item.nickname);
                                                                tmpList.add(new PickCircleMemberItem(letter,item));
                                                            }
                                                        }else {
                                                            String letter = PinYinUtils.getFirstLetter(item.nickname);
                                                            tmpList.add(new PickCircleMemberItem(letter,item));
                                                        }
                                                    }
                                                    // This is the same list object on every pass, so
                                                    // after the loop allMembers is tmpList. The in-place
                                                    // sort below therefore orders allMembers as well.
                                                    allMembers = tmpList;

                                                }
                                            }
                                            // Sorts by header ignoring case, then by nickname
                                            // ignoring case. For example, (Z, zoe), (A, bob) and
                                            // (A, Amy) sort to Amy, bob, zoe.
                                            Collections.sort(tmpList, new Comparator<PickCircleMemberItem>() {
                                                @Override
                                                public int compare(PickCircleMemberItem o1, PickCircleMemberItem o2) {
                                                    int result=o1.getHeader().compareToIgnoreCase(o2.getHeader());
                                                    return result==0?o1.getData().nickname.compareToIgnoreCase(o2.getData().nickname):result;

                                                }
                                            });
                                            // A header row is inserted whenever the letter differs
                                            // from the previous item's letter, using
                                            // case-sensitive equals.
                                            List<PickCircleMemberItem> resultList=new ArrayList<PickCircleMemberItem>();
                                            String lastLetter=null;
                                            for(PickCircleMemberItem item:tmpList)
                                            {
                                                if(lastLetter==null||!lastLetter.equals(item.getHeader()))
                                                {
                                                    lastLetter=item.getHeader();
                                                    resultList.add(new PickCircleMemberItem(lastLetter));
                                                }
                                                resultList.add(item);
                                            }
                                            return resultList;
                                        }

                                        @Override
                                        public void onCompleteTask(List<PickCircleMemberItem> resultList) {
                                            super.onCompleteTask(resultList);
                                            if(resultList!=null&&resultList.size()>0) {
                                                // executeOnReloadData is called on every outcome of
                                                // loadMembers (success, empty and error) before the
                                                // list or state is set.
                                                view.executeOnReloadData();
                                                view.executeOnLoadMembers(resultList);
                                                view.hideLoading();
                                            }
                                            else
                                            {
                                                view.executeOnReloadData();
                                                view.showEmpty(0, "没有找到相关成员");
                                            }
                                        }
                                    };
                                    task.execute();
                                }else{
                                    view.executeOnReloadData();
                                    // Passes the server's code and error text on to the error
                                    // state.
                                    view.showError(pDwon.code, pDwon.errStr);
                                }
                            }
                        });

                    }
                });
            }
        });

    }

}
