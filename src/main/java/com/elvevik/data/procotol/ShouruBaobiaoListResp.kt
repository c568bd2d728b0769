package com.elvevik.data.procotol

/**
 * An income report row is a wallet entry, as /walletdetailed returns them.
 */
typealias ShouruBaobiaoListResp = MoneyMxResp
