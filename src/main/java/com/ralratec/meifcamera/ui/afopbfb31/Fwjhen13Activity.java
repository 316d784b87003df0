/*
 * Activity that sets its layout in onCreate and holds standalone helpers sharing no state:
 * counting loops, three-way clock checks, methods that always throw, a Date getter and a "Hello"
 * printer.
 */
package com.ralratec.meifcamera.ui.afopbfb31;

import android.app.Activity;
import android.os.Bundle;

import com.ralratec.meifcamera.R;

import java.util.Date;

public class Fwjhen13Activity extends Activity {

    void spinLoop() {
        // index goes from 0 to 9 and the body is empty, so the only effect is time spent.
        for (int index = 0; index < 10; index++);
    }

    // 时间判断
    void checkClockOrder() {
        // Milliseconds may pass between reads, so the result depends on timing; a slow run
        // reaching 1002 after a start of 1000 prints the forward message.
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure2() {
        try {
            // The checked Exception never leaves this method; it reaches the caller as the cause
            // of a RuntimeException, which always ends the call.
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void spinLoop2() {
        for (int index = 0; index < 10; index++);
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
    void throwFailure3() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 异常处理
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 获取当前时间
    Date currentDate() {
        // Returns a fresh Date for the moment of the call.
        return new Date();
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

    public static void printHello(String[] args) {
        // Static, so it can be called without an activity instance; it writes "Hello" to standard
        // output.
        System.out.println("Hello");
    }

    // 异常处理
    void throwFailure4() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_ralratec_meifcamera_ui_afopbfb31_activity_fwjhen13);
    }

}
