/*
 * Shows a letter-grouped, scrollable list of country calling codes and returns the one the user
 * taps to the activity that opened it. During setup the screen parses one of two embedded JSON
 * arrays, chosen by the app's language flag. It flattens each letter group into a header row
 * followed by that group's entries and hands the flat list to an inner RecyclerView adapter. A
 * sidebar of group letters asks the adapter for the position of the matching header and scrolls
 * there. Tapping an entry sets RESULT_OK with the name and code as extras and closes the screen;
 * the back icon closes it without setting a result.
 */
package com.veldador.sxyx.Activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.widget.Sidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be opened for a result through start. The picked entry reaches the caller's
 * onActivityResult under the request code the caller passed, carried in the extras area_name and
 * area_code.
 */
public class SelectPhoneCodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created in initViews and then used by the sidebar listener and the row holders, so it must
     * exist before any letter is tapped or any row is bound.
     */
    private PhoneCodeAdapter adapter;

    /**
     * Launches this screen with startActivityForResult so that the given activity receives the
     * selection. The request code is passed through unchanged for the caller to match.
     */
    public static void start(Activity activity, int requestCide){
        activity.startActivityForResult(new Intent(activity,SelectPhoneCodeActivity.class),requestCide);
    }

    /**
     * Besides returning the layout, each call tints the status bar white with the library's
     * light-bar flag set to true.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_select_phonecode;
    }

    /**
     * Builds the screen in a fixed order: parse the JSON, flatten it into headers and entries,
     * bind the list to the adapter, then wire the sidebar. The adapter is assigned before the
     * sidebar listener is installed, which that listener relies on.
     */
    @Override
    protected void initViews() {
        ((TextView)$(R.id.tv_title)).setText(R.string.select_phone_code);
        Sidebar sidebar = (Sidebar) $(R.id.sidebar);
        TextView letterView = (TextView) $(R.id.tv_letter);
        // Final because the anonymous sidebar listener below scrolls it.
        final RecyclerView rv_code = (RecyclerView) $(R.id.rv_code);
        rv_code.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhoneCodeAdapter();

        $(R.id.iv_back).setOnClickListener(this);

        Gson gson = new Gson();
        // An empty default, so that a failed parse leaves the loop below with nothing to do
        // instead of a null array.
        PhoneAreaCode[] phoneAreaCodes = new PhoneAreaCode[0];
        // Any parse failure is swallowed and the empty array is kept. Both the list and the
        // sidebar then show nothing, and no error is reported to the user.
        try {
            // isChinese selects the Chinese-name array; any other case uses the English-name
            // array.
            String json = AppApplication.getInstance().isChinese?PhoneCodeJson.cn:PhoneCodeJson.en;
            phoneAreaCodes = gson.fromJson(json, PhoneAreaCode[].class);
        }catch (Exception e){

        }

        // Flat list in display order: each index here is the adapter position of that row.
        List<PhoneAreaCodeInfo> datas = new ArrayList<>();
        // One sidebar letter per JSON group, in JSON order. The 26 is only a starting capacity,
        // and the list grows if there are more groups.
        List<String> letter = new ArrayList<>(26);
        for (PhoneAreaCode phoneAreaCode : phoneAreaCodes) {
            // The letter and the header are added before entries are filtered, so a group still
            // gets its header and letter even if filtering empties it.
            letter.add(phoneAreaCode.title);
            PhoneAreaCodeInfo t = new PhoneAreaCodeInfo();
            // A type of -1 marks a header row. Entries parsed from JSON carry no type key and keep
            // the int default 0, which routes them to the entry holder.
            t.type = -1;
            t.title = phoneAreaCode.title;
            datas.add(t);
            // hide the Taiwan, Macao and Hong Kong entries
            for (int i = 0; i < phoneAreaCode.info.size(); i++) {
                if(phoneAreaCode.info.get(i).name.contains("台湾")){
                    phoneAreaCode.info.remove(i);
                }else if(phoneAreaCode.info.get(i).name.contains("澳门")){
                    phoneAreaCode.info.remove(i);
                }else if(phoneAreaCode.info.get(i).name.contains("香港")){
                    phoneAreaCode.info.remove(i);
                }
            }
            // Appends the group's remaining entries right after its header. The same objects are
            // shared with the parsed data rather than copied, so each row's tag is one of these
            // instances.
            datas.addAll(phoneAreaCode.info);

        }
        adapter.setData(datas);
        rv_code.setAdapter(adapter);

        // The sidebar receives the letters as an array in the same order as the headers in datas.
        sidebar.setLetters(letter.toArray(new String[letter.size()]));
        sidebar.setTextView(letterView);
        sidebar.setOnLetterClickedListener(new Sidebar.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                // Worked example with the English data: header A sits at 0 and its 13 entries at 1
                // to 13, so tapping B returns 14 and the list scrolls there. A letter with no
                // header returns 0, which scrolls to the top.
                int position = adapter.getPositionForChar(letter);
                rv_code.scrollToPosition(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view wired to this listener in initViews. Finishing without
        // setResult leaves the caller with RESULT_CANCELED and no extras.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Left empty, so calls through this callback have no effect on the list or on the result.
     */
    @Override
    public void success(Object... args) {

    }

    /**
     * Also left empty. A failure reported here neither closes the screen nor changes what is
     * shown.
     */
    @Override
    public void error(Object... args) {

    }

    /**
     * One JSON group: a letter title plus its entries. Gson fills it by matching field names, and
     * the list is mutable, which the filtering loop relies on.
     */
    private static class PhoneAreaCode{
        String title;
        List<PhoneAreaCodeInfo> info;
    }
    /**
     * One flattened row. A header has type -1 and only title set; an entry has type 0 with name
     * and code taken from JSON. The fields a row does not use stay null.
     */
    private static class PhoneAreaCodeInfo{
        int type;
        String title;
        String name;
        String code;
    }
    /**
     * Adapter over the flat header-and-entry list. The view type of each row comes straight from
     * that row's type field.
     */
    private class PhoneCodeAdapter extends RecyclerView.Adapter<VH> {
        List<PhoneAreaCodeInfo> mList;

        /**
         * Keeps the caller's list by reference rather than copying it, then redraws every row.
         */
        private void setData(List<PhoneAreaCodeInfo> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setData has run, which keeps the other methods from being asked
            // about rows while mList is null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Gives -1 for headers and 0 for entries. It is only asked about positions below
            // getItemCount, so mList is set by then.
            return mList.get(position).type;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only -1 gets the header layout; every other type value gets the entry layout.
            if (viewType == -1) {
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_character, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_code, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // An exception during binding, such as a failed cast, is printed, and the recycled row
            // keeps whatever it showed last.
            try {
                holder.bindData(mList.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Scans linearly for the first header whose title equals the given string. The match is
         * case-sensitive, so "a" does not find "A". If two groups share a title, the earlier
         * header wins. An empty list or no match returns 0.
         */
        int getPositionForChar(String character) {
            if (mList == null || mList.size() == 0) {
                return 0;
            }
            for (int i = 0; i < mList.size(); i++) {
                PhoneAreaCodeInfo objProtocol = mList.get(i);
                if (objProtocol.type == -1 && character.equals(objProtocol.title)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Header row. The root of item_character must be a TextView, because bindData casts
         * itemView to one.
         */
        private class TitleViewHolder extends VH {
            TitleViewHolder(View itemView) {
                super(itemView);
                // setPadding takes raw pixels, so this left inset is 20 px whatever the screen
                // density.
                itemView.setPadding(20, 0, 0, 0);
            }

            @Override
            public void bindData(Object bean) {
                PhoneAreaCodeInfo gzObjProtocol = (PhoneAreaCodeInfo) bean;
                ((TextView) itemView).setText(gzObjProtocol.title);
            }
        }

        /**
         * Entry row. The whole item view is clickable, not just its text views.
         */
        private class ViewHolder extends VH implements View.OnClickListener {
            FrameLayout all;
            TextView tv_country, tv_code;

            ViewHolder(View itemView) {
                super(itemView);
                all = (FrameLayout) $(R.id.all);
                tv_country = (TextView) $(R.id.tv_country);
                tv_code = (TextView) $(R.id.tv_code);
                itemView.setOnClickListener(this);
            }

            /**
             * Reads the entry from the tag that bindData last set, so a recycled row always
             * answers with the entry it currently shows.
             */
            @Override
            public void onClick(View v) {
                PhoneAreaCodeInfo info = (PhoneAreaCodeInfo) itemView.getTag();
                // The caller reads the display name and the code string, for example "+86", from
                // these two extras. finish then delivers them.
                setResult(RESULT_OK,new Intent().putExtra("area_name",info.name).putExtra("area_code",info.code));
                finish();
            }

            @Override
            public void bindData(Object bean) {
                // The tag is set before the texts so that any click after a rebind sees the new
                // entry.
                itemView.setTag(bean);
                PhoneAreaCodeInfo info = (PhoneAreaCodeInfo) bean;
                tv_country.setText(info.name);
                tv_code.setText(info.code);
            }
        }
    }

    /**
     * Holds the two embedded data sets. Interface fields are implicitly public static final
     * compile-time constants, so they are read without an instance.
     */
    private interface PhoneCodeJson{

        /**
         * Chinese-name array of groups, each shaped {title, info:[{name, code}]}. Each code is a
         * string with a leading plus sign, and no entry has a type key.
         */
        String cn = "[{\"title\":\"A\",\"info\":[{\"name\":\"安哥拉\",\"code\":\"+244\"},{\"name\":\"阿富汗\",\"code\":\"+93\"},{\"name\":\"阿尔巴尼亚\",\"code\":\"+355\"},{\"name\":\"阿尔及利亚\",\"code\":\"+213\"},{\"name\":\"安道尔共和国\",\"code\":\"+376\"},{\"name\":\"安圭拉岛\",\"code\":\"+1264\"},{\"name\":\"安提瓜和巴布达\",\"code\":\"+1268\"},{\"name\":\"阿根廷\",\"code\":\"+54\"},{\"name\":\"亚美尼亚\",\"code\":\"+374\"},{\"name\":\"阿森松\",\"code\":\"+247\"},{\"name\":\"澳大利亚\",\"code\":\"+61\"},{\"name\":\"奥地利\",\"code\":\"+43\"},{\"name\":\"阿塞拜疆\",\"code\":\"+994\"}]},{\"title\":\"B\",\"info\":[{\"name\":\"巴哈马\",\"code\":\"+1242\"},{\"name\":\"巴林\",\"code\":\"+973\"},{\"name\":\"孟加拉国\",\"code\":\"+880\"},{\"name\":\"巴巴多斯\",\"code\":\"+1246\"},{\"name\":\"白俄罗斯\",\"code\":\"+375\"},{\"name\":\"比利时\",\"code\":\"+32\"},{\"name\":\"伯利兹\",\"code\":\"+501\"},{\"name\":\"贝宁\",\"code\":\"+229\"},{\"name\":\"百慕大群岛\",\"code\":\"+1441\"},{\"name\":\"玻利维亚\",\"code\":\"+591\"},{\"name\":\"博茨瓦纳\",\"code\":\"+267\"},{\"name\":\"巴西\",\"code\":\"+55\"},{\"name\":\"文莱\",\"code\":\"+673\"},{\"name\":\"保加利亚\",\"code\":\"+359\"},{\"name\":\"布基纳法索\",\"code\":\"+226\"},{\"name\":\"缅甸\",\"code\":\"+95\"},{\"name\":\"布隆迪\",\"code\":\"+257\"}]},{\"title\":\"C\",\"info\":[{\"name\":\"喀麦隆\",\"code\":\"+237\"},{\"name\":\"加拿大\",\"code\":\"+1\"},{\"name\":\"开曼群岛\",\"code\":\"+1345\"},{\"name\":\"中非共和国\",\"code\":\"+236\"},{\"name\":\"乍得\",\"code\":\"+235\"},{\"name\":\"智利\",\"code\":\"+56\"},{\"name\":\"中国\",\"code\":\"+86\"},{\"name\":\"哥伦比亚\",\"code\":\"+57\"},{\"name\":\"刚果\",\"code\":\"+242\"},{\"name\":\"库克群岛\",\"code\":\"+682\"},{\"name\":\"哥斯达黎加\",\"code\":\"+506\"},{\"name\":\"古巴\",\"code\":\"+53\"},{\"name\":\"塞浦路斯\",\"code\":\"+357\"},{\"name\":\"捷克\",\"code\":\"+420\"}]},{\"title\":\"D\",\"info\":[{\"name\":\"丹麦\",\"code\":\"+45\"},{\"name\":\"吉布提\",\"code\":\"+253\"},{\"name\":\"多米尼加共和国\",\"code\":\"+1890\"}]},{\"title\":\"E\",\"info\":[{\"name\":\"厄瓜多尔\",\"code\":\"+593\"},{\"name\":\"埃及\",\"code\":\"+20\"},{\"name\":\"萨尔瓦多\",\"code\":\"+503\"},{\"name\":\"爱沙尼亚\",\"code\":\"+372\"},{\"name\":\"埃塞俄比亚\",\"code\":\"+251\"}]},{\"title\":\"F\",\"info\":[{\"name\":\"斐济\",\"code\":\"+679\"},{\"name\":\"芬兰\",\"code\":\"+358\"},{\"name\":\"法国\",\"code\":\"+33\"},{\"name\":\"法属圭亚那\",\"code\":\"+594\"}]},{\"title\":\"G\",\"info\":[{\"name\":\"加蓬\",\"code\":\"+241\"},{\"name\":\"冈比亚\",\"code\":\"+220\"},{\"name\":\"格鲁吉亚\",\"code\":\"+995\"},{\"name\":\"德国\",\"code\":\"+49\"},{\"name\":\"加纳\",\"code\":\"+233\"},{\"name\":\"直布罗陀\",\"code\":\"+350\"},{\"name\":\"希腊\",\"code\":\"+30\"},{\"name\":\"格林纳达\",\"code\":\"+1809\"},{\"name\":\"关岛\",\"code\":\"+1671\"},{\"name\":\"危地马拉\",\"code\":\"+502\"},{\"name\":\"几内亚\",\"code\":\"+224\"},{\"name\":\"圭亚那\",\"code\":\"+592\"}]},{\"title\":\"H\",\"info\":[{\"name\":\"海地\",\"code\":\"+509\"},{\"name\":\"洪都拉斯\",\"code\":\"+504\"},{\"name\":\"香港\",\"code\":\"+852\"},{\"name\":\"匈牙利\",\"code\":\"+36\"}]},{\"title\":\"Z\",\"info\":[{\"name\":\"冰岛\",\"code\":\"+354\"},{\"name\":\"印度\",\"code\":\"+91\"},{\"name\":\"印度尼西亚\",\"code\":\"+62\"},{\"name\":\"伊朗\",\"code\":\"+98\"},{\"name\":\"伊拉克\",\"code\":\"+964\"},{\"name\":\"爱尔兰\",\"code\":\"+353\"},{\"name\":\"以色列\",\"code\":\"+972\"},{\"name\":\"意大利\",\"code\":\"+39\"},{\"name\":\"科特迪瓦\",\"code\":\"+225\"}]},{\"title\":\"J\",\"info\":[{\"name\":\"牙买加\",\"code\":\"+1876\"},{\"name\":\"日本\",\"code\":\"+81\"},{\"name\":\"约旦\",\"code\":\"+962\"}]},{\"title\":\"K\",\"info\":[{\"name\":\"柬埔寨\",\"code\":\"+855\"},{\"name\":\"哈萨克斯坦\",\"code\":\"+327\"},{\"name\":\"肯尼亚\",\"code\":\"+254\"},{\"name\":\"韩国\",\"code\":\"+82\"},{\"name\":\"科威特\",\"code\":\"+965\"},{\"name\":\"吉尔吉斯坦\",\"code\":\"+331\"}]},{\"title\":\"L\",\"info\":[{\"name\":\"老挝\",\"code\":\"+856\"},{\"name\":\"拉脱维亚\",\"code\":\"+371\"},{\"name\":\"黎巴嫩\",\"code\":\"+961\"},{\"name\":\"莱索托\",\"code\":\"+266\"},{\"name\":\"利比里亚\",\"code\":\"+231\"},{\"name\":\"利比亚\",\"code\":\"+218\"},{\"name\":\"列支敦士登\",\"code\":\"+423\"},{\"name\":\"立陶宛\",\"code\":\"+370\"},{\"name\":\"卢森堡\",\"code\":\"+352\"}]},{\"title\":\"M\",\"info\":[{\"name\":\"澳门\",\"code\":\"+853\"},{\"name\":\"马达加斯加\",\"code\":\"+261\"},{\"name\":\"马拉维\",\"code\":\"+265\"},{\"name\":\"马来西亚\",\"code\":\"+60\"},{\"name\":\"马尔代夫\",\"code\":\"+960\"},{\"name\":\"马里\",\"code\":\"+223\"},{\"name\":\"马耳他\",\"code\":\"+356\"},{\"name\":\"马里亚那群岛\",\"code\":\"+1670\"},{\"name\":\"马提尼克\",\"code\":\"+596\"},{\"name\":\"毛里求斯\",\"code\":\"+230\"},{\"name\":\"墨西哥\",\"code\":\"+52\"},{\"name\":\"摩尔多瓦\",\"code\":\"+373\"},{\"name\":\"摩纳哥\",\"code\":\"+377\"},{\"name\":\"蒙古\",\"code\":\"+976\"},{\"name\":\"蒙特塞拉特岛\",\"code\":\"+1664\"},{\"name\":\"摩洛哥\",\"code\":\"+212\"},{\"name\":\"莫桑比克\",\"code\":\"+258\"}]},{\"title\":\"N\",\"info\":[{\"name\":\"纳米比亚\",\"code\":\"+264\"},{\"name\":\"瑙鲁\",\"code\":\"+674\"},{\"name\":\"尼泊尔\",\"code\":\"+977\"},{\"name\":\"荷属安的列斯\",\"code\":\"+599\"},{\"name\":\"荷兰\",\"code\":\"+31\"},{\"name\":\"新西兰\",\"code\":\"+64\"},{\"name\":\"尼加拉瓜\",\"code\":\"+505\"},{\"name\":\"尼日尔\",\"code\":\"+227\"},{\"name\":\"尼日利亚\",\"code\":\"+234\"},{\"name\":\"朝鲜\",\"code\":\"+850\"},{\"name\":\"挪威\",\"code\":\"+47\"}]},{\"title\":\"O\",\"info\":[{\"name\":\"阿曼\",\"code\":\"+968\"}]},{\"title\":\"P\",\"info\":[{\"name\":\"巴基斯坦\",\"code\":\"+92\"},{\"name\":\"巴拿马\",\"code\":\"+507\"},{\"name\":\"巴布亚新几内亚\",\"code\":\"+675\"},{\"name\":\"巴拉圭\",\"code\":\"+595\"},{\"name\":\"秘鲁\",\"code\":\"+51\"},{\"name\":\"菲律宾\",\"code\":\"+63\"},{\"name\":\"波兰\",\"code\":\"+48\"},{\"name\":\"法属玻利尼西亚\",\"code\":\"+689\"},{\"name\":\"葡萄牙\",\"code\":\"+351\"},{\"name\":\"波多黎各\",\"code\":\"+1787\"}]},{\"title\":\"Q\",\"info\":[{\"name\":\"卡塔尔\",\"code\":\"+974\"}]},{\"title\":\"R\",\"info\":[{\"name\":\"留尼旺\",\"code\":\"+262\"},{\"name\":\"罗马尼亚\",\"code\":\"+40\"},{\"name\":\"俄罗斯\",\"code\":\"+7\"}]},{\"title\":\"S\",\"info\":[{\"name\":\"圣卢西亚\",\"code\":\"+1758\"},{\"name\":\"圣文森特岛\",\"code\":\"+1784\"},{\"name\":\"东萨摩亚(美)\",\"code\":\"+684\"},{\"name\":\"西萨摩亚\",\"code\":\"+685\"},{\"name\":\"圣马力诺\",\"code\":\"+378\"},{\"name\":\"圣多美和普林西比\",\"code\":\"+239\"},{\"name\":\"沙特阿拉伯\",\"code\":\"+966\"},{\"name\":\"塞内加尔\",\"code\":\"+221\"},{\"name\":\"塞舌尔\",\"code\":\"+248\"},{\"name\":\"塞拉利昂\",\"code\":\"+232\"},{\"name\":\"新加坡\",\"code\":\"+65\"},{\"name\":\"斯洛伐克\",\"code\":\"+421\"},{\"name\":\"斯洛文尼亚\",\"code\":\"+386\"},{\"name\":\"所罗门群岛\",\"code\":\"+677\"},{\"name\":\"索马里\",\"code\":\"+252\"},{\"name\":\"南非\",\"code\":\"+27\"},{\"name\":\"西班牙\",\"code\":\"+34\"},{\"name\":\"斯里兰卡\",\"code\":\"+94\"},{\"name\":\"圣卢西亚\",\"code\":\"+1758\"},{\"name\":\"圣文森特\",\"code\":\"+1784\"},{\"name\":\"苏丹\",\"code\":\"+249\"},{\"name\":\"苏里南\",\"code\":\"+597\"},{\"name\":\"斯威士兰\",\"code\":\"+268\"},{\"name\":\"瑞典\",\"code\":\"+46\"},{\"name\":\"瑞士\",\"code\":\"+41\"},{\"name\":\"叙利亚\",\"code\":\"+963\"}]},{\"title\":\"T\",\"info\":[{\"name\":\"台湾(中国)\",\"code\":\"+886\"},{\"name\":\"塔吉克斯坦\",\"code\":\"+992\"},{\"name\":\"坦桑尼亚\",\"code\":\"+255\"},{\"name\":\"泰国\",\"code\":\"+66\"},{\"name\":\"多哥\",\"code\":\"+228\"},{\"name\":\"汤加\",\"code\":\"+676\"},{\"name\":\"特立尼达和多巴哥\",\"code\":\"+1809\"},{\"name\":\"突尼斯\",\"code\":\"+216\"},{\"name\":\"土耳其\",\"code\":\"+90\"},{\"name\":\"土库曼斯坦\",\"code\":\"+993\"}]},{\"title\":\"U\",\"info\":[{\"name\":\"乌干达\",\"code\":\"+256\"},{\"name\":\"乌克兰\",\"code\":\"+380\"},{\"name\":\"阿拉伯联合酋长国\",\"code\":\"+971\"},{\"name\":\"英国\",\"code\":\"+44\"},{\"name\":\"美国\",\"code\":\"+1\"},{\"name\":\"乌拉圭\",\"code\":\"+598\"},{\"name\":\"乌兹别克斯坦\",\"code\":\"+233\"}]},{\"title\":\"V\",\"info\":[{\"name\":\"委内瑞拉\",\"code\":\"+58\"},{\"name\":\"越南\",\"code\":\"+84\"}]},{\"title\":\"Y\",\"info\":[{\"name\":\"也门\",\"code\":\"+967\"},{\"name\":\"南斯拉夫\",\"code\":\"+381\"}]},{\"title\":\"Z\",\"info\":[{\"name\":\"津巴布韦\",\"code\":\"+263\"},{\"name\":\"扎伊尔\",\"code\":\"+243\"},{\"name\":\"赞比亚\",\"code\":\"+260\"}]}]";

        /**
         * English-name array in the same shape, read whenever isChinese is false. Its entries are
         * parsed into the same classes and get the same default type of 0.
         */
        String en = "[{\"title\":\"A\",\"info\":[{\"name\":\"Angola\",\"code\":\"+244\"},{\"name\":\"Afghanistan\",\"code\":\"+93\"},{\"name\":\"Albania\",\"code\":\"+355\"},{\"name\":\"Algeria\",\"code\":\"+213\"},{\"name\":\"Andorra\",\"code\":\"+376\"},{\"name\":\"Anguilla\",\"code\":\"+1264\"},{\"name\":\"AntiguaandBarbuda\",\"code\":\"+1268\"},{\"name\":\"Argentina\",\"code\":\"+54\"},{\"name\":\"Armenia\",\"code\":\"+374\"},{\"name\":\"Ascension\",\"code\":\"+247\"},{\"name\":\"Australia\",\"code\":\"+61\"},{\"name\":\"Austria\",\"code\":\"+43\"},{\"name\":\"Azerbaijan\",\"code\":\"+994\"}]},{\"title\":\"B\",\"info\":[{\"name\":\"Bahamas\",\"code\":\"+1242\"},{\"name\":\"Bahrain\",\"code\":\"+973\"},{\"name\":\"Bangladesh\",\"code\":\"+880\"},{\"name\":\"Barbados\",\"code\":\"+1246\"},{\"name\":\"+Belarus\",\"code\":\"+375\"},{\"name\":\"Belgium\",\"code\":\"+32\"},{\"name\":\"Belize\",\"code\":\"+501\"},{\"name\":\"Benin\",\"code\":\"+229\"},{\"name\":\"BermudaIs.\",\"code\":\"+1441\"},{\"name\":\"Bolivia\",\"code\":\"+591\"},{\"name\":\"Botswana\",\"code\":\"+267\"},{\"name\":\"Brazil\",\"code\":\"+55\"},{\"name\":\"Brunei\",\"code\":\"+673\"},{\"name\":\"Bulgaria\",\"code\":\"+359\"},{\"name\":\"Burkina-faso\",\"code\":\"+226\"},{\"name\":\"Burma\",\"code\":\"+95\"},{\"name\":\"Burundi\",\"code\":\"+257\"}]},{\"title\":\"C\",\"info\":[{\"name\":\"Cameroon\",\"code\":\"+237\"},{\"name\":\"Canada\",\"code\":\"+1\"},{\"name\":\"CaymanIs.\",\"code\":\"+1345\"},{\"name\":\"CentralAfricanRepublic\",\"code\":\"+236\"},{\"name\":\"Chad\",\"code\":\"+235\"},{\"name\":\"Chile\",\"code\":\"+56\"},{\"name\":\"China\",\"code\":\"+86\"},{\"name\":\"Colombia\",\"code\":\"+57\"},{\"name\":\"Congo\",\"code\":\"+242\"},{\"name\":\"CookIs.\",\"code\":\"+682\"},{\"name\":\"CostaRica\",\"code\":\"+506\"},{\"name\":\"Cuba\",\"code\":\"+53\"},{\"name\":\"Cyprus\",\"code\":\"+357\"},{\"name\":\"CzechRepublic\",\"code\":\"+420\"}]},{\"title\":\"D\",\"info\":[{\"name\":\"Denmark\",\"code\":\"+45\"},{\"name\":\"Djibouti\",\"code\":\"+253\"},{\"name\":\"DominicaRep.\",\"code\":\"+1890\"}]},{\"title\":\"E\",\"info\":[{\"name\":\"Ecuador\",\"code\":\"+593\"},{\"name\":\"Egypt\",\"code\":\"+20\"},{\"name\":\"EiSalvador\",\"code\":\"+503\"},{\"name\":\"Estonia\",\"code\":\"+372\"},{\"name\":\"Ethiopia\",\"code\":\"+251\"}]},{\"title\":\"F\",\"info\":[{\"name\":\"Fiji\",\"code\":\"+679\"},{\"name\":\"Finland\",\"code\":\"+358\"},{\"name\":\"France\",\"code\":\"+33\"},{\"name\":\"FrenchGuiana\",\"code\":\"+594\"}]},{\"title\":\"G\",\"info\":[{\"name\":\"Gabon\",\"code\":\"+241\"},{\"name\":\"Gambia\",\"code\":\"+220\"},{\"name\":\"Georgia\",\"code\":\"+995\"},{\"name\":\"Germany\",\"code\":\"+49\"},{\"name\":\"Ghana\",\"code\":\"+233\"},{\"name\":\"Gibraltar\",\"code\":\"+350\"},{\"name\":\"Greece\",\"code\":\"+30\"},{\"name\":\"Grenada\",\"code\":\"+1809\"},{\"name\":\"Guam\",\"code\":\"+1671\"},{\"name\":\"Guatemala\",\"code\":\"+502\"},{\"name\":\"Guinea\",\"code\":\"+224\"},{\"name\":\"Guyana\",\"code\":\"+592\"}]},{\"title\":\"H\",\"info\":[{\"name\":\"Haiti\",\"code\":\"+509\"},{\"name\":\"Honduras\",\"code\":\"+504\"},{\"name\":\"Hongkong\",\"code\":\"+852\"},{\"name\":\"Hungary\",\"code\":\"+36\"}]},{\"title\":\"I\",\"info\":[{\"name\":\"Iceland\",\"code\":\"+354\"},{\"name\":\"India\",\"code\":\"+91\"},{\"name\":\"Indonesia\",\"code\":\"+62\"},{\"name\":\"Iran\",\"code\":\"+98\"},{\"name\":\"Iraq\",\"code\":\"+964\"},{\"name\":\"Ireland\",\"code\":\"+353\"},{\"name\":\"Israel\",\"code\":\"+972\"},{\"name\":\"Italy\",\"code\":\"+39\"},{\"name\":\"IvoryCoast\",\"code\":\"+225\"}]},{\"title\":\"J\",\"info\":[{\"name\":\"Jamaica\",\"code\":\"+1876\"},{\"name\":\"Japan\",\"code\":\"+81\"},{\"name\":\"Jordan\",\"code\":\"+962\"}]},{\"title\":\"K\",\"info\":[{\"name\":\"Kampuchea(Cambodia)\",\"code\":\"+855\"},{\"name\":\"Kazakstan\",\"code\":\"+327\"},{\"name\":\"Kenya\",\"code\":\"+254\"},{\"name\":\"Korea\",\"code\":\"+82\"},{\"name\":\"Kuwait\",\"code\":\"+965\"},{\"name\":\"Kyrgyzstan\",\"code\":\"+331\"}]},{\"title\":\"L\",\"info\":[{\"name\":\"Laos\",\"code\":\"+856\"},{\"name\":\"Latvia\",\"code\":\"+371\"},{\"name\":\"Lebanon\",\"code\":\"+961\"},{\"name\":\"Lesotho\",\"code\":\"+266\"},{\"name\":\"Liberia\",\"code\":\"+231\"},{\"name\":\"Libya\",\"code\":\"+218\"},{\"name\":\"Liechtenstein\",\"code\":\"+423\"},{\"name\":\"Lithuania\",\"code\":\"+370\"},{\"name\":\"Luxembourg\",\"code\":\"+352\"}]},{\"title\":\"M\",\"info\":[{\"name\":\"Macao\",\"code\":\"+853\"},{\"name\":\"Madagascar\",\"code\":\"+261\"},{\"name\":\"Malawi\",\"code\":\"+265\"},{\"name\":\"Malaysia\",\"code\":\"+60\"},{\"name\":\"Maldives\",\"code\":\"+960\"},{\"name\":\"Mali\",\"code\":\"+223\"},{\"name\":\"Malta\",\"code\":\"+356\"},{\"name\":\"MarianaIs\",\"code\":\"+1670\"},{\"name\":\"Martinique\",\"code\":\"+596\"},{\"name\":\"Mauritius\",\"code\":\"+230\"},{\"name\":\"Mexico\",\"code\":\"+52\"},{\"name\":\"Moldova,Republicof\",\"code\":\"+373\"},{\"name\":\"Monaco\",\"code\":\"+377\"},{\"name\":\"Mongolia\",\"code\":\"+976\"},{\"name\":\"MontserratIs\",\"code\":\"+1664\"},{\"name\":\"Morocco\",\"code\":\"+212\"},{\"name\":\"Mozambique\",\"code\":\"+258\"}]},{\"title\":\"N\",\"info\":[{\"name\":\"Namibia\",\"code\":\"+264\"},{\"name\":\"Nauru\",\"code\":\"+674\"},{\"name\":\"Nepal\",\"code\":\"+977\"},{\"name\":\"NetheriandsAntilles\",\"code\":\"+599\"},{\"name\":\"Netherlands\",\"code\":\"+31\"},{\"name\":\"NewZealand\",\"code\":\"+64\"},{\"name\":\"Nicaragua\",\"code\":\"+505\"},{\"name\":\"Niger\",\"code\":\"+227\"},{\"name\":\"Nigeria\",\"code\":\"+234\"},{\"name\":\"NorthKorea\",\"code\":\"+850\"},{\"name\":\"Norway\",\"code\":\"+47\"}]},{\"title\":\"O\",\"info\":[{\"name\":\"Oman\",\"code\":\"+968\"}]},{\"title\":\"P\",\"info\":[{\"name\":\"Pakistan\",\"code\":\"+92\"},{\"name\":\"Panama\",\"code\":\"+507\"},{\"name\":\"PapuaNewCuinea\",\"code\":\"+675\"},{\"name\":\"Paraguay\",\"code\":\"+595\"},{\"name\":\"Peru\",\"code\":\"+51\"},{\"name\":\"Philippines\",\"code\":\"+63\"},{\"name\":\"Poland\",\"code\":\"+48\"},{\"name\":\"FrenchPolynesia\",\"code\":\"+689\"},{\"name\":\"Portugal\",\"code\":\"+351\"},{\"name\":\"PuertoRico\",\"code\":\"+1787\"}]},{\"title\":\"Q\",\"info\":[{\"name\":\"Qatar\",\"code\":\"+974\"}]},{\"title\":\"R\",\"info\":[{\"name\":\"Reunion\",\"code\":\"+262\"},{\"name\":\"Romania\",\"code\":\"+40\"},{\"name\":\"Russia\",\"code\":\"+7\"}]},{\"title\":\"S\",\"info\":[{\"name\":\"SaintLueia\",\"code\":\"+1758\"},{\"name\":\"SaintVincent\",\"code\":\"+1784\"},{\"name\":\"SamoaEastern\",\"code\":\"+684\"},{\"name\":\"SamoaWestern\",\"code\":\"+685\"},{\"name\":\"SanMarino\",\"code\":\"+378\"},{\"name\":\"SaoTomeandPrincipe\",\"code\":\"+239\"},{\"name\":\"SaudiArabia\",\"code\":\"+966\"},{\"name\":\"Senegal\",\"code\":\"+221\"},{\"name\":\"Seychelles\",\"code\":\"+248\"},{\"name\":\"SierraLeone\",\"code\":\"+232\"},{\"name\":\"Singapore\",\"code\":\"+65\"},{\"name\":\"Slovakia\",\"code\":\"+421\"},{\"name\":\"Slovenia\",\"code\":\"+386\"},{\"name\":\"SolomonIs\",\"code\":\"+677\"},{\"name\":\"Somali\",\"code\":\"+252\"},{\"name\":\"SouthAfrica\",\"code\":\"+27\"},{\"name\":\"Spain\",\"code\":\"+34\"},{\"name\":\"SriLanka\",\"code\":\"+94\"},{\"name\":\"St.Lucia\",\"code\":\"+1758\"},{\"name\":\"St.Vincent\",\"code\":\"+1784\"},{\"name\":\"Sudan\",\"code\":\"+249\"},{\"name\":\"Suriname\",\"code\":\"+597\"},{\"name\":\"Swaziland\",\"code\":\"+268\"},{\"name\":\"Sweden\",\"code\":\"+46\"},{\"name\":\"Switzerland\",\"code\":\"+41\"},{\"name\":\"Syria\",\"code\":\"+963\"}]},{\"title\":\"T\",\"info\":[{\"name\":\"Taiwan\",\"code\":\"+886\"},{\"name\":\"Tajikstan\",\"code\":\"+992\"},{\"name\":\"Tanzania\",\"code\":\"+255\"},{\"name\":\"Thailand\",\"code\":\"+66\"},{\"name\":\"Togo\",\"code\":\"+228\"},{\"name\":\"Tonga\",\"code\":\"+676\"},{\"name\":\"TrinidadandTobago\",\"code\":\"+1809\"},{\"name\":\"Tunisia\",\"code\":\"+216\"},{\"name\":\"Turkey\",\"code\":\"+90\"},{\"name\":\"Turkmenistan\",\"code\":\"+993\"}]},{\"title\":\"U\",\"info\":[{\"name\":\"Uganda\",\"code\":\"+256\"},{\"name\":\"Ukraine\",\"code\":\"+380\"},{\"name\":\"UnitedArabEmirates\",\"code\":\"+971\"},{\"name\":\"UnitedKiongdom\",\"code\":\"+44\"},{\"name\":\"UnitedStatesofAmerica\",\"code\":\"+1\"},{\"name\":\"Uruguay\",\"code\":\"+598\"},{\"name\":\"Uzbekistan\",\"code\":\"+233\"}]},{\"title\":\"V\",\"info\":[{\"name\":\"Venezuela\",\"code\":\"+58\"},{\"name\":\"Vietnam\",\"code\":\"+84\"}]},{\"title\":\"Y\",\"info\":[{\"name\":\"Yemen\",\"code\":\"+967\"},{\"name\":\"Yugoslavia\",\"code\":\"+381\"}]},{\"title\":\"Z\",\"info\":[{\"name\":\"Zimbabwe\",\"code\":\"+263\"},{\"name\":\"Zaire\",\"code\":\"+243\"},{\"name\":\"Zambia\",\"code\":\"+260\"}]}]";
    }

}
