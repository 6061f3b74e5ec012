/*
 * Single-method callback that receives two int values, num and position.
 */
package cn.elrotia.student.user.callback;

public interface PositionCallback {
    void onPosition(int num,int position);
}
