/*
 * Shows two alphabetically grouped member directories, people under type "1" and companies under
 * type "2", in a list with a letter sidebar, a search box, a detail screen on tap and a dial
 * prompt on the phone icon. onViewCreated binds the views and requests both lists, and
 * getMemberList's callback caches each flattened list and its letter titles per type. The shared
 * field type picks which cache the adapter, search, binding and the item actions read, so it is
 * changed before select or search runs. Text in the search box replaces the adapter data with a
 * filtered copy, and clearing it restores the cached list.
 */
package com.veldador.sxyx.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.member.ShopCardActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.bean.MemberResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.SpacingDecoration;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberFragment extends BaseFragment implements View.OnClickListener{
    private String type;
    private List<MemberResponse.MemberInfo> list_person;
    private List<MemberResponse.MemberInfo> list_company;
    private TextView tv_selected;
    private RecyclerView rv_member;
    private ImageView iv_clear;
    private EditText et_search;
    private TextView tv_letter;
    private Sidebar sidebar;
    private MemberAdapter adapter;
    private String[] letter_person;
    private String[] letter_company;
    private View layout_empty;

    public static MemberFragment newInstance(){
        Bundle args = new Bundle();
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_member;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout_empty = $(R.id.layout_empty);
        rv_member = (RecyclerView) $(R.id.rv_member);
        tv_letter = (TextView) $(R.id.tv_letter);
        sidebar = (Sidebar) $(R.id.sidebar);
        et_search = (EditText) $(R.id.et_search);
        iv_clear = (ImageView) $(R.id.iv_clear);

        sidebar.setTextView(tv_letter);
        sidebar.setOnLetterClickedListener(new Sidebar.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                // getPositionForChar returns the first index whose first letter equals the tapped
                // letter, so this scrolls to the start of that section; a letter with no members
                // gives -1 and falls back to the top.
                int position = adapter.getPositionForChar(letter);
                if(position == -1){
                    position = 0;
                }
                rv_member.scrollToPosition(position);
            }
        });

        // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind rows that
        // were just shown.
        rv_member.setItemViewCacheSize(20);
        rv_member.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_member.addItemDecoration(new SpacingDecoration(0,16));
        adapter = new MemberAdapter();
        rv_member.setAdapter(adapter);


        // The company tab starts as the selected tab, which matches type ending as "2" below;
        // select uses this field to restyle the tab it leaves.
        tv_selected = (TextView) $(R.id.tv_company);
        tv_selected.setOnClickListener(this);
        et_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        $(R.id.tv_person).setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text restores the full cached list of the current tab and hides the empty
                // view; if that list has not loaded yet the adapter gets null and shows zero rows.
                if(BaseActivity.isEmpty(s)){
                    layout_empty.setVisibility(View.GONE);
                    adapter.setDta("1".equals(type)?list_person:list_company);
                }else{
                    // Trimmed before filtering; if only spaces were typed the value becomes "",
                    // which search treats as a digit query whose empty pattern finds a match in
                    // every non-null phone string.
                    search(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text to clear.
                iv_clear.setVisibility(BaseActivity.isEmpty(s)?View.GONE:View.VISIBLE);
            }
        });

        // Both lists are requested up front, ending with type "2"; a person response that arrives
        // after this point is only cached, because its type no longer matches the field.
        type = "1";
        getMemberList(type);
        type = "2";
        getMemberList(type);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                // Setting null text fires onTextChanged with empty text, which restores the
                // unfiltered list.
                et_search.setText(null);
                break;
            case R.id.tv_person:
                type = "1";
                select((TextView) v);
                break;

            case R.id.tv_company:
                type = "2";
                select((TextView) v);
                break;
        }
    }


    /**
     * The parameter shadows the field: it records which list this request was for, while the field
     * records which tab is showing when the response arrives.
     */
    private void getMemberList(final String type){
        HttpManager.post()
                .url(WebAPI.GETALLMEMBERSMESS)
                .addParams("type",type)
                .execute(new HttpManager.ResponseCallback<MemberResponse>() {
                    @Override
                    public void onSuccess(MemberResponse response) {
                        // A response without data leaves the caches and the adapter unchanged.
                        if(response.data == null){
                            return;
                        }
                        try {
                            List<MemberResponse.MemberInfo> list = new ArrayList<>();
                            // One letter per group, in response order; the group titles become the
                            // sidebar entries and the group bodies are concatenated into a single
                            // flat list.
                            String[] letters = new String[response.data.size()];
                            for (int i = 0; i < response.data.size(); i++) {
                                MemberResponse.MemberGroup group = response.data.get(i);
                                list.addAll(group.body);
                                letters[i] = group.title;
                            }

                            if("1".equals(type)){
                                list_person = list;
                                letter_person = letters;
                            }else{
                                list_company = list;
                                letter_company = letters;
                            }

                            // The result is displayed only if the user is still on the tab it
                            // belongs to; otherwise it waits in the cache until select switches to
                            // it.
                            if(type.equals(MemberFragment.this.type)){
                                adapter.setDta(list);
                                sidebar.setLetters(letters);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors and failures are ignored, so the list keeps whatever it showed
                    // before.
                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private class MemberAdapter extends RecyclerView.Adapter<VH>{
        private List<MemberResponse.MemberInfo> mList;

        /**
         * Stores the given list reference, not a copy; passing null makes getItemCount return 0.
         */
        void setDta(List<MemberResponse.MemberInfo> list){
            mList = list;
            notifyDataSetChanged();
        }

        /**
         * Linear scan from the top, so the first match marks the start of a section; bindData
         * calls this for every bound row, so each bind costs a scan of the list.
         */
        int getPositionForChar(String letter){
            if(mList != null && mList.size() >0){
                for (int i = 0; i < mList.size(); i++) {
                    if(letter.equals(mList.get(i).name_first_letter)){
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member,parent,false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // A binding error is logged and that row keeps whatever the recycled view last showed.
            try {
                holder.bindData(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mList == null?0:mList.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener{
            TextView tv_index;
            ImageView iv_image;
            TextView tv_name;
            TextView tv_support;
            ImageView iv_phone;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) $(R.id.iv_image);
                tv_index = (TextView) $(R.id.tv_index);
                tv_name = (TextView) $(R.id.tv_name);
                tv_support = (TextView) $(R.id.tv_support);
                iv_phone = (ImageView) $(R.id.iv_phone);

                iv_phone.setClickable(true);
                iv_phone.setOnClickListener(this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the member's id and the tab's type, read
                        // when the tap happens.
                        ShopCardActivity.start(v.getContext(),mList.get(getAdapterPosition()).id,type);
                    }
                });

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_phone:
                        // On confirm, people dial their mobile field and companies their tel
                        // field; ACTION_DIAL opens the dialer with the number filled in rather
                        // than calling directly.
                        DialogHelper.show(getActivity(), "确定要拨打电话吗?", "拨打", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                String tel;
                                if("1".equals(type)){
                                    tel = mList.get(getAdapterPosition()).mobile;
                                }else{
                                    tel = mList.get(getAdapterPosition()).tel;
                                }
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                // Compared against the first index of this member's letter: for letters A, A, B
                // the rows at positions 0 and 2 show a header and position 1 does not.
                int position = getAdapterPosition();
                MemberResponse.MemberInfo info = (MemberResponse.MemberInfo) data;

                // show the letter header only on the first item of its section
                int sectionPosition = getPositionForChar(info.name_first_letter);
                if(sectionPosition == position){
                    tv_index.setText(info.name_first_letter);
                    tv_index.setVisibility(View.VISIBLE);
                }else{
                    tv_index.setVisibility(View.GONE);
                }
                // People show name and signature; companies show company name and business.
                if("1".equals(type)){
                    tv_name.setText(info.name);
                    tv_support.setText(info.signature);
                }else{
                    tv_name.setText(info.company);
                    tv_support.setText(info.business);
                }
                // Members without a logo get the default head image so a recycled row never keeps
                // another member's picture.
                if(!BaseActivity.isEmpty(info.logo_url)){
                    ImageLoaderImpl.getInstance().displayCircle(info.logo_url,iv_image,R.mipmap.iv_head);
                }else{
                    ImageLoaderImpl.getInstance().displayCircle(R.mipmap.iv_head,iv_image);
                }
            }
        }
    }

    private void search(String value){
        try {
            List<MemberResponse.MemberInfo> list;
            if("1".equals(type)){
                list = list_person;
            }else{
                list = list_company;
            }
            // With nothing loaded for the current tab the search does nothing, leaving the adapter
            // and the empty view as they were.
            if(list == null || list.size() <= 0){
                return;
            }
            List<MemberResponse.MemberInfo> list_search = new ArrayList<>();
            // digits search phone numbers, anything else searches names
            boolean isNumber = Pattern.matches("[0-9]*",value);
            if(isNumber){
                // The value is digits only here, so compiling it raw is a plain substring search;
                // for example "138" keeps every phone number containing 138.
                Pattern pattern = Pattern.compile(value,Pattern.CASE_INSENSITIVE);
                for (int i = 0; i < list.size(); i++) {
                    MemberResponse.MemberInfo info = list.get(i);
                    String tel;
                    if("2".equals(type)){
                        tel = info.tel;
                    }else{
                        tel = info.mobile;
                    }
                    if(tel == null){
                        continue;
                    }
                    Matcher matcher = pattern.matcher(tel);
                    if(matcher.find()){
                        list_search.add(info);
                    }
                }
            }else{
                // Quoting makes characters such as "." or "(" match literally, and the
                // case-insensitive find does substring matching, so "ab" matches "Abc Ltd".
                Pattern pattern = Pattern.compile(Pattern.quote(value),Pattern.CASE_INSENSITIVE);
                for (int i = 0; i < list.size(); i++) {
                    MemberResponse.MemberInfo info = list.get(i);
                    String name ;
                    if("2".equals(type)){
                        name = info.company;
                    }else{
                        name = info.name;
                    }
                    if(name == null){
                        continue;
                    }
                    Matcher matcher = pattern.matcher(name);
                    if(matcher.find()){
                        list_search.add(info);
                    }
                }
            }

            Log.e("search()","size: "+list_search.size());
            // The empty view appears only when a search finds no match.
            layout_empty.setVisibility(list_search.size() != 0 ? View.GONE : View.VISIBLE);
            adapter.setDta(list_search);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Switching tabs: a tap on the tab already selected does nothing; otherwise the new tab gets
     * white text without background and the old one gets blue text on grey.
     */
    private void select(TextView tv){
        if(tv_selected == tv){
            return;
        }
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundDrawable(null);
        tv_selected.setTextColor(0xFF2C83F2);
        tv_selected.setBackgroundColor(0xFFEFEFF4);
        tv_selected = tv;
        if("1".equals(type)){
            if(list_person != null && list_person.size() >0){
                // With a cached list, an empty box shows it with its letters, and pending text is
                // re-run as a search against the newly selected tab.
                if(BaseActivity.isEmpty(et_search.getText())){
                    adapter.setDta(list_person);
                    sidebar.setLetters(letter_person);
                }else{
                    search(et_search.getText().toString().trim());
                }
                return;
            }
        }else if("2".equals(type)){
            if(list_company != null && list_company.size() >0){
                if(BaseActivity.isEmpty(et_search.getText())){
                    adapter.setDta(list_company);
                    sidebar.setLetters(letter_company);
                }else{
                    search(et_search.getText().toString().trim());
                }
                return;
            }
        }
        // Nothing is cached for this tab yet, so the list is cleared and refetched; because type
        // already matches, the callback will display the result.
        adapter.setDta(null);
        getMemberList(type);
    }
}
