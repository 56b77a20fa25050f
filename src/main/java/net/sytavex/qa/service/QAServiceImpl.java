/*
 * Registers the QA module's service, handing out a fresh QA tab fragment on each request.
 */
package net.sytavex.qa.service;

import android.support.v4.app.Fragment;

import com.luojilab.componentservice.qa.QAService;

import net.sytavex.qa.fragment.QATabFragment;

public class QAServiceImpl implements QAService {
    @Override
    public Fragment getQAFragment() {
        return new QATabFragment();
    }
}
