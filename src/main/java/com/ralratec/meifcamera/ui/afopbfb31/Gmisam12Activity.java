/*
 * Activity whose onCreate only sets its layout; the other methods are independent helpers with no
 * shared fields. Six methods throw a RuntimeException wrapping a checked "Failed" exception, two
 * return a new Date, and three compare clock readings and print one of three lines.
 */
package com.ralratec.meifcamera.ui.afopbfb31;

import android.app.Activity;
import android.os.Bundle;

import com.ralratec.meifcamera.R;

import java.util.Date;

public class Gmisam12Activity extends Activity {

    // 异常处理
    void throwFailure() {
        // The try block always throws, so the catch always runs and rethrows; no call returns
        // normally.
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 异常处理
    void throwFailure2() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 获取当前时间
    Date currentDate() {
        // Each call allocates a Date set to the current time; later changes to it do not affect
        // other calls.
        return new Date();
    }

    // 获取当前时间
    Date currentDate2() {
        return new Date();
    }

    // 异常处理
    void throwFailure3() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 时间判断
    void checkClockOrder() {
        // time1 is the base reading; each branch test reads the clock again, so the equality check
        // uses a newer value than the less-than check.
        long time1 = System.currentTimeMillis();

        // With time1 at 1000 and both later reads at 1000, the still message prints; a read of 999
        // would need the system clock to go back.
        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 时间判断
    void checkClockOrder2() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure4() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 异常处理
    void throwFailure5() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 时间判断
    void checkClockOrder3() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure6() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set; no views are looked up or wired.
        setContentView(R.layout._com_ralratec_meifcamera_ui_afopbfb31_activity_gmisam12);
    }
}
