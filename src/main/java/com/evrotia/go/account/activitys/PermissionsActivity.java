/*
 * Lists permission names in a ListView for the user to approve. Confirming passes the whole list
 * to addAllPermission and then calls submit, while the cancel button calls cancel. The list comes
 * from getPremissionList, and each row shows one permission's authname.
 */
package com.evrotia.go.account.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrotia.go.account.data.GPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends GAccountPermissionsBaseActivity {
    /**
     * Replaced in onCreate by the list from getPremissionList; the empty starting list is used
     * only before that.
     */
    List<GPermission> mPermissionList = new ArrayList<GPermission>();
    private ListView mPermissionListView = null;

    // onCreate 主要做界面元素初始化，事件添加，以及界面数据相应初始化
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId("go_account_auth_view"));
        // Must run before the adapter is built, because getPermissionData reads this field.
        mPermissionList = getPremissionList();
        mPermissionListView = (ListView) findViewById(getIDResId("go_account_authority_listview"));
        mPermissionListView.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_expandable_list_item_1, getPermissionData()));

        // 确定按钮
        findViewById(getIDResId("go_account_submit")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addAllPermission(mPermissionList);
                submit();
            }
        });
        // 取消按钮
        findViewById(getIDResId("go_account_permission_cancel")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    // 获取权限描述集合
    private List<String> getPermissionData() {
        // Keeps list order: permissions with authname "read" then "write" give rows "read" then
        // "write".
        List<String> permissions = new ArrayList<String>();
        List<GPermission> list = mPermissionList;
        for (int i = 0; i < list.size(); i++) {
            permissions.add(list.get(i).authname);
        }
        return permissions;
    }

}
