/*
 * Fragment that only shows the alipay_external_anqu layout, found by name at runtime through
 * ResourceUtil.
 */
package com.miveren.sdk.pay.payment.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miveren.sdk.pay.util.ResourceUtil;

public class AliExternalFragment extends Fragment {


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(ResourceUtil.getLayoutId(inflater.getContext(),"alipay_external_anqu"),container,false);
  }
}
