package com.bu.melredor.event;

// EventBus 事件：请求打开金币商店
public class OpenCoinShopEvent {
}
