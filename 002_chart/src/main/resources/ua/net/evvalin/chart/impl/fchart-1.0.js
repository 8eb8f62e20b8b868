/*
 * fchart-1.0.js: draws the chart of the chart component as SVG with d3 v3.
 * showChart(mainDiv) reads the properties that the server sent, stored on mainDiv.mainobj
 * under their keys without "d_v" and each as a string, and draws one SVG the size of mainDiv.
 */
(function (window) {
	"use strict";

	var colors = d3.scale.category10().range();
	var symbols = { 1: "circle", 2: "square", 3: "triangle-up", 4: "diamond", 5: "circle", 6: "triangle-down" };
	var shapes = { 7: "M-5,0L4,-5V5Z", 8: "M5,0L-4,-5V5Z", 16: "M-6,-3H6V3H-6Z" };
	var anchors = [ "middle", "start", "middle", "end" ];

	function given(v) {
		return v != null && v !== "null";
	}

	function num(v, dflt) {
		var n = given(v) && v !== "" ? +v : NaN;
		return isNaN(n) ? dflt : n;
	}

	// Arrays arrive as JavaScript array literals, their strings in single quotes.
	function list(v) {
		return given(v) ? new Function("return " + v + ";")() || [] : [];
	}

	function color(i) {
		return colors[i % colors.length];
	}

	// One coordinate of a ChartPosition code: no origin is the chart's edge (a negative number
	// counts from the far edge), "m" its centre; the names are the data area's start, end and centre.
	function coordinate(origin, n, percent, size, start, length, names) {
		var i = origin ? names.indexOf(origin) : -1;
		if (i < 0) {
			n = percent ? n * size / 100 : n;
			return origin === "m" ? size / 2 + n : n < 0 ? size + n : n;
		}
		return start + length * [ 0, 1, 0.5 ][i] + (percent ? n * length / 100 : n);
	}

	function position(code, W, H, area) {
		var p = /^x([mlrc]?)(-?[\d.]+)(%?),y([mtbc]?)(-?[\d.]+)(%?)$/.exec(code || "");
		return p && {
			x: coordinate(p[1], +p[2], p[3], W, area.x, area.w, "lrc"),
			y: coordinate(p[4], +p[5], p[6], H, area.y, area.h, "tbc")
		};
	}

	function markerPath(m, code) {
		var custom = m["chartPointShapeCustom_" + code];
		if (given(custom)) {
			return custom;
		}
		return shapes[code] || (symbols[code] ? d3.svg.symbol().type(symbols[code]).size(50)() : null);
	}

	function drawMarker(g, m, code, x, y, c) {
		var d = markerPath(m, code);
		if (d) {
			g.append("path").attr("class", code === 5 ? "marker ring" : "marker").attr("d", d)
				.attr("transform", "translate(" + x + "," + y + ")")
				.style("fill", code === 5 ? "none" : c).style("stroke", c);
		}
	}

	// Scripts and messages stay in a store of their own: delete and clear commands act on what is
	// stored, then new entries are taken in, and every command is dropped once done.
	function takeCommands(m, prefix, store) {
		var key, id;
		if (prefix + "ClearAll" in m) {
			Object.keys(store).forEach(function (k) { delete store[k]; });
			delete m[prefix + "ClearAll"];
		}
		for (key in m) {
			if (key.indexOf(prefix + "Delete_") === 0) {
				delete store[key.substring(prefix.length + 7)];
				delete m[key];
			}
		}
		for (key in m) {
			if (key.indexOf(prefix + "Add_") === 0) {
				id = key.substring(prefix.length + 4);
				store[id.replace(/_.*/, "").replace("#", "")] = { key: id, value: m[key], once: id.charAt(0) === "#" };
				delete m[key];
			}
		}
		return store;
	}

	window.showChart = function (mainDiv) {
		var m = mainDiv.mainobj || (mainDiv.mainobj = {});
		var scripts = takeCommands(m, "extraJS", m._scripts || (m._scripts = {}));
		var messages = takeCommands(m, "extraMessage", m._messages || (m._messages = {}));
		var options = num(m.chartCommonOptions, 1);
		var root = d3.select(mainDiv);
		var W = mainDiv.clientWidth, H = mainDiv.clientHeight;
		var pairs = [], axes = {}, series = [], points = [];
		var room = { left: 0, right: 0, top: 0, bottom: 0 };
		var title = given(m.generalChartCaption) && !(options & 8) ? m.generalChartCaption : "";
		var titleRoom = title ? num(m.heightPerGeneralChartCaption, 30) : 0;
		var legendData = options & 2 ? [] : list(m.legendData);
		var legendPlace = /^(\d)_(.*)$/.exec(m.legendPlace || "0_") || [ "", "0", "" ];
		var legendColumns = Math.max(1, num(m.legendColumnAmount, 1));
		var itemWidth = num(m.widthPerLegendItem, 100), itemHeight = num(m.heightPerLegendItem, 20);
		var widthClearance = num(m.legendWidthClearance, 5), heightClearance = num(m.legendHeightClearance, 5);
		var legendWidth = legendColumns * itemWidth + 2 * widthClearance;
		var legendHeight = Math.ceil(legendData.length / legendColumns) * itemHeight + 2 * heightClearance;
		var legendSide = legendData.length ? [ "right", "left", "top", "bottom", "over" ][legendPlace[1]] : null;
		var svg, area, popUp;

		root.selectAll(".fchart, .fchart-message").remove();
		if (options & 4) {
			return;
		}

		function axis(side, number) {
			var name = side + number;
			return axes[name] || (axes[name] = {
				name: name, side: side, number: +number || 0, vertical: side === "left" || side === "right",
				title: m["valueAxisTitle_" + name], pairs: []
			});
		}

		Object.keys(m).forEach(function (key) {
			var p = /^valueYData_((left|right)(\d*)_(top|bottom)(\d*))$/.exec(key);
			if (p) {
				var views = list(m["curveView_" + p[1]]);
				var pair = { name: p[1], v: axis(p[2], p[3]), h: axis(p[4], p[5]), labels: list(m["valueAxisDiscrete_" + p[1]]) };
				pair.series = list(m[key]).map(function (values, i) {
					var code = views[i] || num(m.chartViewValueDefault, 0);
					return { values: values || [], code: code, marker: code & 255, kind: code >> 8 & 255, thickness: code >>> 16 };
				});
				pair.rotated = pair.series.some(function (s) { return s.kind === 3; });
				pair.pies = pair.series.filter(function (s) { return s.kind >= 7; });
				pair.order = pair.v.number + pair.h.number;
				pairs.push(pair);
			}
		});
		pairs.sort(function (a, b) { return a.order - b.order || (a.name < b.name ? -1 : 1); });

		// Each axis takes its role, categories or values, from the first pair drawn against it.
		pairs.forEach(function (pair) {
			pair.series.forEach(function (s) {
				s.index = series.length;
				series.push(s);
			});
			if (pair.pies.length < pair.series.length) {
				pair.band = pair.rotated ? pair.v : pair.h;
				pair.value = pair.rotated ? pair.h : pair.v;
				pair.band.band = pair.band.band !== false;
				pair.value.band = pair.value.band === true;
				pair.band.pairs.push(pair);
				pair.value.pairs.push(pair);
			}
		});

		d3.values(axes).sort(function (a, b) { return a.number - b.number; }).forEach(function (a) {
			if (a.pairs.length) {
				var kind = a.band ? "String" : "Numeric";
				a.label = num(m["sizeAxisLabel_" + a.name], a.vertical ? num(m["widthPerAxisLabel" + kind], a.band ? 60 : 40)
					: num(m["heightPerAxisLabel" + kind], 20));
				a.caption = given(a.title) ? num(m["sizeAxisCaption_" + a.name],
					a.vertical ? num(m.widthAxisCaption, 20) : num(m.heightAxisCaption, 20)) : 0;
				a.offset = room[a.side];
				room[a.side] += a.label + a.caption;
			}
		});
		if (legendSide && legendPlace[1] < 4) {
			room[legendSide] += legendSide === "left" || legendSide === "right" ? legendWidth : legendHeight;
		}
		room.top += titleRoom;
		area = { x: Math.max(num(m.minLeftMargin, 10), room.left), y: Math.max(num(m.minTopMargin, 10), room.top) };
		area.w = Math.max(0, W - area.x - Math.max(num(m.minRightMargin, 10), room.right));
		area.h = Math.max(0, H - area.y - Math.max(num(m.minBottomMargin, 10), room.bottom));

		svg = root.append("svg").attr("class", "fchart").attr("width", W).attr("height", H);

		d3.values(axes).forEach(function (a) {
			var length = a.vertical ? area.h : area.w, scale, fixed = [], values = [], g, ax, angle;
			if (!a.pairs.length) {
				return;
			}
			if (a.band) {
				a.labels = [];
				a.pairs.forEach(function (pair) {
					a.labels = a.labels.length ? a.labels : pair.labels;
					pair.series.forEach(function (s) { values.push(s.values.length); });
				});
				scale = d3.scale.ordinal().domain(d3.range(d3.max(values.concat(a.labels.length)))).rangeBands([ 0, length ]);
			} else {
				a.pairs.forEach(function (pair) {
					fixed = [ num(m["valueAxisMin_" + pair.v.name], fixed[0]), num(m["valueAxisMax_" + pair.v.name], fixed[1]) ];
					pair.series.forEach(function (s) {
						values = values.concat(s.values.filter(given), s.kind === 2 || s.kind === 3 || s.kind === 4 || s.kind === 6 ? [ 0 ] : []);
					});
				});
				values = values.length ? d3.extent(values) : [ 0, 1 ];
				if (values[0] === values[1]) {
					values = [ values[0] - 1, values[1] + 1 ];
				}
				scale = d3.scale.linear().domain(values).range(a.vertical ? [ length, 0 ] : [ 0, length ]).nice();
				scale.domain([ num(fixed[0], scale.domain()[0]), num(fixed[1], scale.domain()[1]) ]);
			}
			a.scale = scale;
			ax = d3.svg.axis().scale(scale).orient(a.side);
			if (a.band) {
				ax.tickFormat(function (i) { return given(a.labels[i]) ? a.labels[i] : ""; });
			} else {
				ax.ticks(Math.max(2, Math.round(length / 50)));
			}
			g = svg.append("g").attr("class", "axis axis-" + a.name).attr("transform", "translate("
				+ (a.side === "left" ? area.x - a.offset : a.side === "right" ? area.x + area.w + a.offset : area.x) + ","
				+ (a.side === "top" ? area.y - a.offset : a.side === "bottom" ? area.y + area.h + a.offset : area.y) + ")").call(ax);
			angle = num(m["valueAxisAngle_" + a.name], 0);
			if (angle && !a.vertical) {
				g.selectAll(".tick text").attr("x", 0).attr("y", 0).attr("dy", ".35em")
					.attr("transform", "translate(0," + (a.side === "top" ? -9 : 9) + ") rotate(" + angle + ")")
					.style("text-anchor", (angle > 0) === (a.side === "bottom") ? "start" : "end");
			}
			if (a.caption) {
				var at = (a.side === "left" || a.side === "top" ? -1 : 1) * (a.label + a.caption / 2);
				g.append("text").attr("class", "axis-title").attr("dy", ".35em").style("text-anchor", "middle")
					.attr("transform", a.vertical ? "translate(" + at + "," + length / 2 + ") rotate(-90)" : "translate(" + length / 2 + "," + at + ")")
					.text(a.title);
			}
		});

		pairs.forEach(function (pair) {
			var g = svg.append("g").attr("class", "pair pair-" + pair.name).attr("transform", "translate(" + area.x + "," + area.y + ")");
			var bars = pair.series.filter(function (s) { return s.kind === 3 || s.kind === 4; });
			var rings = pair.pies.filter(function (s) { return s.kind === 8; });
			var cells = pair.pies.length - rings.length + (rings.length ? 1 : 0), cell = 0;

			pair.series.forEach(function (s) {
				var c = color(s.index), width = s.thickness || 2, band, value, base, step, pts, shape, sub, r;
				var sg = g.append("g").attr("class", "series series-" + s.index);

				function write(x, y, v) {
					points.push({ x: area.x + x, y: area.y + y, value: v, row: s.index });
					if (!(options & 1)) {
						sg.append("text").attr("class", "value").attr("x", pair.rotated ? x + 4 : x).attr("y", pair.rotated ? y : y - 6)
							.attr("dy", pair.rotated ? ".35em" : null).style("text-anchor", pair.rotated ? "start" : "middle").text(v);
					}
				}

				if (s.kind >= 7) {
					// Each Pie has a cell of its own; the DoublePie series share one as rings.
					r = Math.max(0, Math.min(area.w / cells, area.h) / 2 - 4);
					var ring = rings.indexOf(s), arc = d3.svg.arc().outerRadius(ring < 0 ? r : r * (ring + 2) / (rings.length + 1))
						.innerRadius(ring < 0 ? 0 : r * (ring + 1) / (rings.length + 1));
					var x0 = area.w / cells * ((ring < 0 ? cell++ : cells - 1) + 0.5);
					sg.attr("transform", "translate(" + x0 + "," + area.h / 2 + ")");
					d3.layout.pie().sort(null)(s.values.map(function (v) { return Math.max(0, v || 0); })).forEach(function (slice, i) {
						var centre = arc.centroid(slice);
						if (!given(s.values[i])) {
							return;
						}
						sg.append("path").attr("class", "slice").attr("d", arc(slice)).style("fill", color(i)).style("stroke", "#fff");
						points.push({ x: area.x + x0 + centre[0], y: area.y + area.h / 2 + centre[1], value: s.values[i], row: s.index });
						if (!(options & 1)) {
							sg.append("text").attr("class", "value").attr("x", centre[0]).attr("y", centre[1]).style("text-anchor", "middle").text(s.values[i]);
						}
					});
					return;
				}
				band = pair.band.scale;
				value = pair.value.scale;
				step = band.rangeBand();
				base = value(Math.max(value.domain()[0], Math.min(0, value.domain()[1])));
				pts = s.values.map(function (v, i) {
					return given(v) ? { i: i, v: v, b: band(i) + step / 2, a: value(v) } : null;
				});
				function x(p) { return pair.rotated ? p.a : p.b; }
				function y(p) { return pair.rotated ? p.b : p.a; }

				if (s.kind === 3 || s.kind === 4) {
					sub = step * 0.8 / bars.length;
					pts.forEach(function (p) {
						if (p) {
							var from = band(p.i) + step * 0.1 + bars.indexOf(s) * sub, to = Math.min(base, p.a);
							sg.append("rect").attr("class", "bar").style("fill", c)
								.attr(pair.rotated ? "y" : "x", from).attr(pair.rotated ? "height" : "width", sub)
								.attr(pair.rotated ? "x" : "y", to).attr(pair.rotated ? "width" : "height", Math.abs(base - p.a));
							p.b = from + sub / 2;
							write(x(p), y(p), p.v);
						}
					});
					return;
				}
				if (s.kind === 2 || s.kind === 6) {
					shape = d3.svg.area().defined(Boolean).interpolate(s.kind === 6 ? "monotone" : "linear");
					shape = pair.rotated ? shape.y(y).x0(base).x1(x) : shape.x(x).y0(base).y1(y);
					sg.append("path").attr("class", "curve area").attr("d", shape(pts)).style("fill", c).style("stroke", c).style("stroke-width", width);
				} else if (s.kind !== 1) {
					shape = d3.svg.line().defined(Boolean).x(x).y(y).interpolate(s.kind === 5 ? "monotone" : "linear");
					sg.append("path").attr("class", "curve").attr("d", shape(pts)).style("stroke", c).style("stroke-width", width);
				}
				pts.forEach(function (p) {
					if (p) {
						drawMarker(sg, m, s.marker || (s.kind === 1 ? 1 : 0), x(p), y(p), c);
						write(x(p), y(p), p.v);
					}
				});
			});
		});

		if (title) {
			var anchor = [ "start", "middle", "end" ].indexOf(m.generalChartTitleAlignment) < 0 ? "middle" : m.generalChartTitleAlignment;
			var at = position(m.generalChartTitlePosition, W, H, area)
				|| { x: area.x + area.w * { start: 0, middle: 0.5, end: 1 }[anchor], y: titleRoom / 2 };
			svg.append("text").attr("class", "title").attr("x", at.x).attr("y", at.y).attr("dy", ".35em").style("text-anchor", anchor).text(title);
		}

		if (legendSide) {
			var imageWidth = num(m.legendImageWidth, 20), imageHeight = num(m.legendImageHeight, 10);
			var place = position(legendPlace[2], W, H, area) || {
				x: legendSide === "right" ? W - legendWidth : legendSide === "left" ? 0 : area.x,
				y: legendSide === "top" ? titleRoom : legendSide === "bottom" ? H - legendHeight : area.y
			};
			var legend = svg.append("g").attr("class", "legend").attr("transform", "translate(" + place.x + "," + place.y + ")");
			legend.append("rect").attr("class", "legend-box").attr("width", legendWidth).attr("height", legendHeight);
			legendData.forEach(function (name, i) {
				var s = series[i] || { marker: 0 };
				var item = legend.append("g").attr("class", "legend-item").attr("transform", "translate("
					+ (widthClearance + i % legendColumns * itemWidth) + ","
					+ (heightClearance + Math.floor(i / legendColumns) * itemHeight) + ")");
				item.append("rect").attr("class", "legend-image").attr("y", (itemHeight - imageHeight) / 2)
					.attr("width", imageWidth).attr("height", imageHeight).style("fill", color(i));
				drawMarker(item, m, s.marker, imageWidth / 2, itemHeight / 2, "#000");
				item.append("text").attr("x", imageWidth + 4).attr("y", itemHeight / 2).attr("dy", ".35em").text(given(name) ? name : "");
			});
		}

		if (!(options & 16)) {
			var format = given(m.popUpFormat) && m.popUpFormat ? d3.format(m.popUpFormat) : String;
			var weight = num(m.popUpValueIndicatorRadiusXWeight, 1), radius = num(m.popUpValueIndicatorRadiusSquare, Infinity);
			var align = num(m.popUpAlignment, 0);
			popUp = svg.append("text").attr("class", "popup").style("display", "none");
			svg.on("mousemove", function () {
				var box = this.getBoundingClientRect(), mx = d3.event.clientX - box.left, my = d3.event.clientY - box.top;
				var best = null, distance = radius;
				points.forEach(function (p) {
					var d = weight * (p.x - mx) * (p.x - mx) + (p.y - my) * (p.y - my);
					if (d <= distance) {
						best = p;
						distance = d;
					}
				});
				popUp.style("display", best ? null : "none");
				if (best) {
					popUp.attr("x", best.x).attr("y", best.y - 12).text(format(+best.value))
						.style("text-anchor", anchors[best.row < 16 ? align >> 2 * best.row & 3 : 0]);
				}
			}).on("mouseleave", function () {
				popUp.style("display", "none");
			});
		}

		d3.values(messages).forEach(function (msg) {
			var f = /^#?\d+_([^_]*)_(.*)_([^_]*)$/.exec(msg.key) || [];
			var at = position(f[1], W, H, area) || { x: 0, y: 0 };
			var side = at.x < area.x || at.x > area.x + area.w;
			root.append("div").attr("class", "fchart-message " + f[2]).html(msg.value)
				.style({ position: "absolute", left: at.x + "px", top: at.y + "px",
					transform: side ? "translateY(" + ({ middle: -50, end: -100 }[f[3]] || 0) + "%)" : null });
		});
		Object.keys(scripts).forEach(function (id) {
			new Function("mainDiv", scripts[id].value).call(mainDiv, mainDiv);
		});
		[ messages, scripts ].forEach(function (store) {
			Object.keys(store).forEach(function (id) {
				if (store[id].once) {
					delete store[id];
				}
			});
		});
	};
}(window));
