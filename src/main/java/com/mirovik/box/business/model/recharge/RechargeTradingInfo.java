/*
 * Serializable record of one recharge or transfer order as shown in a card list. It holds
 * identifiers, accounts, product, amounts, type codes, status, area and app, a millisecond
 * timestamp, and the card section and row the record sits in. Only isSuccess holds logic: it
 * compares payStatus with the paid status code. Every other member is a plain getter or setter.
 */
package com.mirovik.box.business.model.recharge;

import java.io.Serializable;
import java.util.Date;

public class RechargeTradingInfo implements Serializable {

    // 支付成功的订单状态
    private static final int PAY_SUCCESS = 5;

    /**
     * traceId and orderToken are strings with no initial value, so both read null until their
     * setters run; most fields below follow the same pattern, and exceptions are noted where they
     * occur.
     */
    private String traceId;
    private String orderToken;
    
    /* 订单号 */
    private String orderId;
    
    /* 盛大通行证 */
    private String sndaId;
    
    /* 显示ID */
    private String displayAccount;

    /* 商品名称 */
    private String payProductName;
    
    /* 商品型号 */
    private String payProductModel;
    
    /* 消费金额 */
    private Integer consumeAmount;
    
	/* 支付用户类型 */
    private String payUserType;
    
    /* 订单类型 */
    private Integer orderType;
    
    /* 下单时间 */
    private Date orderTime;
    
    /* 消费类型 */
    private Integer consumeType;
    
    /* 转账类型 */
    private Integer transferType;
    
    /* 服务商品剩余数量 */
    private Integer dqCount = 0;

    /*服务商品类型名称*/
    private String dqTypeName;

    /* 订单状态 */
    private Integer payStatus;
    
	/* 转出账户 */
    private String fromAccount;
    
    /* 转入账户 */
    private String targetAccount;
    
    /* 订单金额 */
    private double orderAmount;

    /* 区域 */
    private String areaName;

    /* 区域标识 */
    private String areaId;
    
    /* 应用名称 */
    private String appName;
    
    /* 应用标识 */
    private String appId;

    /* 时间戳(毫秒) */
    private long timestampMs;

    /* 图标 */
    private String appIcon;

    /* 能否去支付 */
    private int canPay;
    
    /* 所在卡片节 */
    private int section;

    /* 所在卡片的第几条数据*/
    private int position;
    
    public String getDqTypeName() {
        return dqTypeName;
    }

    public void setDqTypeName(String dqTypeName) {
        this.dqTypeName = dqTypeName;
    }
    
    /**
     * transferType, orderType and consumeType are boxed codes with no named constants in this
     * class, and each is null until it is set.
     */
    public Integer getTransferType() {
		return transferType;
	}

	public void setTransferType(Integer transferType) {
		this.transferType = transferType;
	}

	/**
	 * Checks for null before comparing, so an unset status yields false instead of a
	 * NullPointerException from unboxing. For example, payStatus 5 gives true, 3 gives false and
	 * null gives false.
	 */
	public boolean isSuccess() {
        return payStatus != null && payStatus == PAY_SUCCESS;
    }

    public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSndaId() {
		return sndaId;
	}

	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}

	public String getDisplayAccount() {
		return displayAccount;
	}

	public void setDisplayAccount(String displayAccount) {
		this.displayAccount = displayAccount;
	}


	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public String getPayProductModel() {
		return payProductModel;
	}

	public void setPayProductModel(String payProductModel) {
		this.payProductModel = payProductModel;
	}

	public String getPayProductName() {
		return payProductName;
	}

	public void setPayProductName(String payProductName) {
		this.payProductName = payProductName;
	}

	public String getPayUserType() {
		return payUserType;
	}

	public void setPayUserType(String payUserType) {
        this.payUserType = payUserType;
    }
    
	/**
	 * Unlike the other Integer fields, dqCount starts at 0, so this returns 0 rather than null on
	 * a fresh object unless setDqCount(null) was called.
	 */
	public Integer getDqCount() {
		return dqCount;
	}

	public void setDqCount(Integer dqCount) {
		this.dqCount = dqCount;
	}

	public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    /**
     * Returns the raw status code; isSuccess is the null-safe way to test for the paid value 5,
     * whereas unboxing this result directly throws when it is null.
     */
    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getConsumeType() {
		return consumeType;
	}

	public void setConsumeType(Integer consumeType) {
		this.consumeType = consumeType;
	}

	/**
	 * orderAmount is a primitive double that defaults to 0.0, whereas consumeAmount is a nullable
	 * Integer; the two are stored independently and nothing here keeps them in step.
	 */
	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Milliseconds held as a long with a default of 0; it is stored separately from orderTime, and
     * neither is derived from the other.
     */
    public long getTimestampMs() {
        return timestampMs;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public Integer getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(Integer consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public String getAppIcon() {return appIcon;}

    public void setAppIcon(String appIcon) {this.appIcon = appIcon; }

    /**
     * canPay is an int that defaults to 0; only setCanPay changes it, and this class gives no
     * meaning to any of its values.
     */
    public int getCanPay() {return canPay;}

    public void setCanPay(int canPay) {this.canPay = canPay;}

    public String getTraceId() {return traceId;}

    public void setTraceId(String traceId) {this.traceId = traceId;}

    public String getOrderToken() {return orderToken;}

    public void setOrderToken(String orderToken) {this.orderToken = orderToken;}

    /**
     * section and position both default to 0, so a record that was never placed looks the same as
     * one placed at section 0, row 0; no range check is made on either.
     */
    public int getSection() { return section;}

    public void setSection(int section) {this.section = section;}

    public int getPosition() {return position;}

    public void setPosition(int position) {this.position = position;}
}
