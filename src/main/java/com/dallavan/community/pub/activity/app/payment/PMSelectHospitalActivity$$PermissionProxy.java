/*
 * Routes permission results for the hospital-selection screen: request code 14 goes to the
 * activity's permissiongranted on a grant and to permissiondenied on a refusal, and any other code
 * is ignored.
 */
package com.dallavan.community.pub.activity.app.payment;

import zzj.library.PermissionProxy;

public class PMSelectHospitalActivity$$PermissionProxy implements PermissionProxy<PMSelectHospitalActivity> {
    @Override
    public void granted(PMSelectHospitalActivity source, int requestCode) {
        switch (requestCode) {
            case 14:
                source.permissiongranted();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // No rationale is ever requested, so rationale below stays empty.
        return false;
    }

    @Override
    public void rationale(PMSelectHospitalActivity source, int requestCode) {
    }

    @Override
    public void denied(PMSelectHospitalActivity source, int requestCode) {
        switch (requestCode) {
            case 14:
                source.permissiondenied();
                break;
        }
    }
}
