/*
 * Lets an activity forward onActivityResult data to a payment channel.
 */
package com.tormevex.app.client.pay;

import android.content.Intent;

public interface WXBackInterface {

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
