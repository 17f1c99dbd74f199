/*
 * Immutable holder for three double ratios: horizontal scale, vertical scale and alpha. Its
 * equals, hashCode and toString are value-based, so instances can be compared and used as map
 * keys.
 */
package com.drariro.cardframelibrary.host;

/**
 * 加载阶段信息：横向缩放、纵向缩放与透明度比例
 */
public final class LoadingStageInfo {

	private final double scaleXRate;
	private final double scaleYRate;
	private final double alphaRate;

	public LoadingStageInfo(double scaleXRate, double scaleYRate, double alphaRate) {
		this.scaleXRate = scaleXRate;
		this.scaleYRate = scaleYRate;
		this.alphaRate = alphaRate;
	}

	public double getScaleXRate() {
		return scaleXRate;
	}

	public double getScaleYRate() {
		return scaleYRate;
	}

	public double getAlphaRate() {
		return alphaRate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LoadingStageInfo)) {
			return false;
		}
		LoadingStageInfo other = (LoadingStageInfo) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
		// which keeps equals consistent with Double.hashCode.
		if (Double.compare(scaleXRate, other.scaleXRate) != 0) {
			return false;
		}
		if (Double.compare(scaleYRate, other.scaleYRate) != 0) {
			return false;
		}
		return Double.compare(alphaRate, other.alphaRate) == 0;
	}

	@Override
	public int hashCode() {
		return (Double.hashCode(scaleXRate) * 31 + Double.hashCode(scaleYRate)) * 31 + Double.hashCode(alphaRate);
	}

	@Override
	public String toString() {
		return "LoadingStageInfo(scaleXRate=" + scaleXRate + ", scaleYRate=" + scaleYRate + ", alphaRate=" + alphaRate + ")";
	}
}
