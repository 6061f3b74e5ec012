/*
 * Path template for the company list; CompanyApi fills in {lableId}.
 */
package cn.elrotia.student.dreamland;

public class CompanyConfig {

    /**
     * 公司Path
     */
    static final String COMPANY_PATH = "v1/lable/{lableId}/company";
}
