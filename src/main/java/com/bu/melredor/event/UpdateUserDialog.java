package com.bu.melredor.event;

// EventBus 事件：金币变化后重新拉取新用户促销信息
public class UpdateUserDialog {
}
