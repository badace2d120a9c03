/*
 * Holds one setting's display strings, input values and selected-item state.
 */
package cn.com.belnetra.client.setting;

/** 功能描述：setting more页面的参数集 */
class ParamSet {
 	String[] paramShow;
 	String[] paramInputValue;
 	Integer seletedItemNumber;
 	boolean isSeletedNurmal;	
}
