/*
 * Describes one item in the learning record, carrying two int codes and two String labels through
 * plain getters and setters.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 继续教育档案下面的Item
 *
 */
public class EducationFileBean {

    //state: 0-直接学习，1-查看结果。
    private int state;//0-直接进入课程学习，1-查看结果(表示：只能查看学习结果，不能做题)
    /**
     * An int that reads 0 until set; LearningFilesMXBean documents 1 as allowed and 0 as not for
     * its field of the same name, but nothing here enforces those values.
     */
    private int canhgz;//是否可以开具合格证

    /**
     * No initializer, so this and pcname read null until set.
     */
    private String pyear;//批次年份
    private String pcname;//批次名称

    public String getPyear() {
        return pyear;
    }

    public void setPyear(String pyear) {
        this.pyear = pyear;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCanhgz() {
        return canhgz;
    }

    public void setCanhgz(int canhgz) {
        this.canhgz = canhgz;
    }

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }
}
