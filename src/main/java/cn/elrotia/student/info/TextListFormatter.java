/*
 * Turns lists of address beans, label beans and plain strings into short display text. Address
 * names are chosen by parent id and then passed to the same two-item cap used for plain strings,
 * while labels shrink to the first name. Every method is static, shares no state and returns an
 * empty string for a null or empty list.
 */
package cn.elrotia.student.info;

import android.text.TextUtils;

import cn.elrotia.student.info.bean.AddressBean;
import cn.elrotia.student.info.bean.LablesBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数组转文本信息
 */

public class TextListFormatter {

    /**
     * Keeps the names of entries whose parentId is exactly "0"; if none match, it uses the first
     * entry's name instead. E.g. parentIds 0,5,0,0 with names A,B,C,D give [A,C,D], which is
     * joined as "A、C...".
     */
    public static String formatAddresses(List<AddressBean> addressBeanList) {
        if (addressBeanList == null){
            return "";
        }
        List<String> addressNames = new ArrayList<>();
        for (int i = 0; i < addressBeanList.size(); i++) {
            if(addressBeanList.get(i) != null){
                if(addressBeanList.get(i) != null && TextUtils.equals(addressBeanList.get(i).parentId,"0")){
                    addressNames.add(addressBeanList.get(i).name);
                }
            }
        }
        if(addressNames.size() == 0 && addressBeanList.size() > 0){
            if(addressBeanList.get(0) != null){
                addressNames.add(addressBeanList.get(0).name);
            }
        }

        String result = joinWithEllipsis(addressNames);
        return result;
    }

    /**
     * Looks only at the first label: [数学, 英语] gives "数学...", and a null first entry or an empty
     * first name gives "".
     */
    public static String summarizeLabels(List<LablesBean> lables){
        if(lables != null && lables.size() > 0 && lables.get(0) != null && !TextUtils.isEmpty(lables.get(0).name)){
            if(lables.size() > 1){
                return lables.get(0).name + "...";
            }else{
                return lables.get(0).name;
            }
        }
        return "";
    }

    /**
     * Keeps at most two items: [甲,乙,丙] gives "甲、乙等" and [甲,乙] gives "甲、乙".
     */
    public static String joinWithEtc(List<String> texts){
        if(texts == null || texts.size() == 0){
            return "";
        }
        List<String> nameList = new ArrayList<>();
        if(texts.size() > 2){
            for (int i = 0; i < 2; i++){
                nameList.add(texts.get(i));
            }
        }else {
            nameList.addAll(texts);
        }

        StringBuffer sb=new StringBuffer();
        Iterator<String> iterator = nameList.iterator();
        while (iterator.hasNext()){
            sb.append(iterator.next()+"、");
        }
        // Each item leaves a trailing 、, which is then replaced by the marker or cut off; the list
        // is non-empty here, so the length is at least 1.
        if(texts.size() > 2){
            String str = sb.replace(sb.length()-1,sb.length(),"等").toString();
            return str;
        }else{
            String str = sb.substring(0,sb.length()-1);
            return str;
        }
    }

    /**
     * Uses the same two-item cap as joinWithEtc, with "..." as the overflow marker.
     */
    public static String joinWithEllipsis(List<String> texts){
        if(texts == null || texts.size() == 0){
            return "";
        }
        List<String> nameList = new ArrayList<>();
        if(texts.size() > 2){
            for (int i = 0; i < 2; i++){
                nameList.add(texts.get(i));
            }
        }else {
            nameList.addAll(texts);
        }

        StringBuffer sb=new StringBuffer();
        Iterator<String> iterator = nameList.iterator();
        while (iterator.hasNext()){
            sb.append(iterator.next()+"、");
        }
        if(texts.size() > 2){
            String str = sb.replace(sb.length()-1,sb.length(),"...").toString();
            return str;
        }else{
            String str = sb.substring(0,sb.length()-1);
            return str;
        }
    }

}
