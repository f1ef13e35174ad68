#!/usr/bin/env python3
"""Maps each first-commit source file (path under src/main/java) to a part issue number."""
import os, re, subprocess, sys
S='com/veldador/sxyx/'
RULES=[
 (3,[S+r'Activity/login/', S+r'Untils/share/LoginHelper', S+r'Activity/mine/UnbindActivity']),
 (4,[S+r'fragm/HomeFragment_V4', S+r'Adapter/HomeAdapter_V[34]', S+r'fragm/Recommend', S+r'fragment/Recommend', S+r'fragm/HeadLineFragmentNew', S+r'(fragm|fragment)/HomeHeadLineFragment',
     S+r'Activity/(HomeSearchActivity|HeadLineDetailActivity|PublishActivity|PublishHeadLineActivity|Supply|Demand|Service|TradeTypeActivity|GoodsClassificationActivity|GoodsTypeActivity|ChoosePortActivity|SelectGoodsSupplyActivity|WebActivity|ImageActivity|ImageShowActivity)',
     S+r'Activity/home/VideoRecordActivity', S+r'Activity/mine/(MyFavouriteActivity|ManagementPublishActivity|MyDemandActivity|MyServiceActivity|WebActivity)', S+r'fragm/ManagementPublishFragment', S+r'Adapter/(Supply|Demand|Service|HotSearch|Recommend|HeadLine|Home)']),
 (5,[S+r'fragm/(MessageFragmentV3|ChatMailListFragment|MailListDetailFragment)', S+r'fragment/(ChatMailListFragment|MailListDetailFragment|ChatFragment|SystemMessageFragment)', S+r'Activity/chat/', S+r'Activity/message/', S+r'Activity/(AddMailActivity|ChatMailListActivity|ProfilePageActivity)',
     S+r'websocket/', r'jiguang/chat/', r'com/lzy/ninegrid/', S+r'Adapter/(ChatListAdapter|MailList|AddMailPhotosAdapter|UserAvatar|ProfilePage)', S+r'dialog/ChatMailPopupWindow', S+r'util/MessageInfoUtil']),
 (7,[S+r'Activity/NewMyOrderActivity', S+r'Activity/mine/(NewMyOrderActivity|MyOrderCustomerDetailsActivity|MyOrderSupplyDetailsActivity|LogisticsDetailsActivity|OrderEvaluationActivity|MyCustomerContractActivity|StatisticsActivity|Purchase)', S+r'Activity/SCOrderDetailsActivity', S+r'Activity/statistics/', S+r'fragm/.*Statistics', S+r'fragment/.*Statistics', S+r'Activity/purchase_price/', S+r'Activity/MyOfferActivity']),
 (8,[S+r'cgb/', S+r'Activity/mine/mypurchase/']),
 (9,[S+r'Activity/shipping/', S+r'Bean/Shipping', S+r'Bean/QuotationListBean']),
 (10,[S+r'Activity/JFen/', S+r'Adapter/Jifen/', S+r'Activity/mine/Exchange', S+r'fragm/ExchangeFragment']),
 (11,[r'com/veldador/kdb/', S+r'Activity/huahuaLoginActivity', S+r'Activity/GoodsMainActivity', S+r'kdbBean/']),
 (12,[r'com/veldador/kjds/', S+r'Activity/home/KJDS', S+r'fragment/KJDSHomeFragment1', S+r'Adapter/KjdsHomeAdapter1']),
 (13,[r'com/veldador/sxt/']),
 (6,[S+r'fragm/MineFragment_V3', S+r'fragment/MineFragment_V3', S+r'Activity/mine/', S+r'Activity/(MyDetailActivity|CorporateCertificationActivity|ForgetPayPasswdActivity|AddressListActivity|NewAddressActivity)', S+r'(fragm|fragment)/(MemberCompanyFragment|MemberPersonalFragment|UpgradeFragment)', S+r'service/UpdateService', S+r'util/dialog/DownloadDialog', S+r'widget/(PayWindow|BalancePayWindow)']),
 (2,[S+r'AppApplication', S+r'Bean/', S+r'net/', S+r'http/', S+r'APP/', S+r'base/']),
]
def part(p):
    p=re.sub(r'^src/main/java/','',p)
    for n,pats in RULES:
        for pat in pats:
            if re.match(pat,p): return n
    return 14
if __name__=='__main__':
    files=subprocess.run(['git','ls-tree','-r','--name-only','2b895d2','src/main/java'],capture_output=True,text=True,cwd=os.path.join(os.path.dirname(os.path.abspath(__file__)),'..')).stdout.split()
    from collections import Counter
    c=Counter()
    for f in files:
        n=part(f); c[n]+=1
        if len(sys.argv)>1 and int(sys.argv[1])==n: print(f)
    if len(sys.argv)==1: print(sorted(c.items()))
