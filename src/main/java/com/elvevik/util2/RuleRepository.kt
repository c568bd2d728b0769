package com.elvevik.util2

import android.util.Log
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.JifeiGuizeListResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RuleRepository {
    /** Fetches the tenant's fee rules and waiting rule into DriverStore. */
    fun loadAllRules() {
        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                val api = ApiClient.instance.createService(DriverApi::class.java)
                val feeRules = api.getFeeRules(RequestFactory.instance.buildTenantParams())
                if (feeRules.code == 200) DriverStore.setJifeiGuize(feeRules.data)
                val waitRule = api.getWaitingRules(RequestFactory.instance.buildTenantReq())
                if (waitRule.code == 200) DriverStore.setWaitingTimeAndCost(waitRule.data.waitingtimebase, waitRule.data.cost)
            }.onFailure { Log.e("RuleRepository", "loadAllRules", it) }
        }
    }

    /**
     * The fee rule whose [startingtime, terminatiotime) band holds the time of day at the end of time
     * ("H:m", "HH:mm" or "yyyy-MM-dd HH:mm"). A band may pass midnight, e.g. 22:00-06:00.
     */
    fun findJifeiRule(time: String): JifeiGuizeListResp {
        val minute = minuteOfDay(time)
        return DriverStore.getJifeiGuize().lista!!.first {
            val start = minuteOfDay(it.startingtime)
            val end = minuteOfDay(it.terminatiotime)
            if (start <= end) minute in start until end else minute >= start || minute < end
        }
    }

    private fun minuteOfDay(time: String?): Int =
        time!!.substringAfterLast(' ').split(':').let { it[0].trim().toInt() * 60 + it[1].trim().toInt() }
}
