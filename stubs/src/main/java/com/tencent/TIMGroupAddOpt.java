// Stand-in for the Tencent IM SDK's TIMGroupAddOpt: how applyJoinGroup treats an applicant. Forbid refuses,
// Auth keeps the application for the group's admin (TIMGroupManager.getJoinApplications), Any lets the user in.
package com.tencent;

public enum TIMGroupAddOpt {
    Forbid,
    Auth,
    Any
}
