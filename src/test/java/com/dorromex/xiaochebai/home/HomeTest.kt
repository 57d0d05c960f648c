package com.dorromex.xiaochebai.home

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.xiaochebai.home.entity.HomeMessageEntity
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.home.provider.IHomeService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.host
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class HomeTest {
    private val backend = AppTestRunner.backend

    @Test
    fun homeListsTheUsersMessages() {
        val token = signIn("13800000014")
        backend.addMessage(token.uid, "V001", "违章提醒")
        val home = host(RouteManager.getService(IHomeService::class.java)!!.createFragment())

        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.any { (it as HomeMessageEntity).content == "违章提醒" } == true }
        assertTrue(backend.requestsTo("v1.0/msg/home_msg").last().headers["token"] == token.value)
    }
}
