"use strict";
// Tests of fchart-1.0.js: showChart draws what the properties say, as the build serves it with d3 v3.
const { test } = require("node:test");
const assert = require("node:assert");
const fs = require("fs");
const path = require("path");
const { JSDOM } = require("jsdom");

const dir = path.join(__dirname, "../../../target/classes/ua/net/evvalin/chart/impl/");
const scripts = [ "d3.v3.min.js", "fchart-1.0.js" ].map((f) => fs.readFileSync(dir + f, "utf8"));
const data = { valueYData_left_bottom: "[[1.0,3.0,2.0],[2.0,null,4.0]]", valueAxisDiscrete_left_bottom: "['a','b','c']" };

// A page with the scripts and a 400 x 300 div whose properties are drawn once.
function chart(props) {
	const window = new JSDOM("<div></div>", { runScripts: "outside-only" }).window;
	scripts.forEach((s) => window.eval(s));
	const div = window.document.querySelector("div"), size = { width: 400, height: 300 };
	Object.defineProperty(div, "clientWidth", { get: () => size.width });
	Object.defineProperty(div, "clientHeight", { get: () => size.height });
	div.mainobj = Object.assign({}, props);
	const c = {
		div, size, m: div.mainobj,
		draw: () => window.showChart(div, null, false),
		all: (s) => [ ...div.querySelectorAll(s) ],
		one: (s) => div.querySelector(s),
		at: (s) => div.querySelector(s).getAttribute("transform"),
		move: (x, y) => div.querySelector("svg").dispatchEvent(new window.MouseEvent("mousemove", { clientX: x, clientY: y }))
	};
	c.draw();
	return c;
}

const texts = (nodes) => nodes.map((n) => n.textContent);

test("each axis system is drawn against its own axes, and a shared axis once", () => {
	const c = chart({ valueYData_left_bottom: "[[1,2]]", valueYData_right1_bottom: "[[10,20]]", valueYData_left_top1: "[[5,6]]" });
	assert.deepStrictEqual(c.all(".axis").map((a) => a.getAttribute("class")).sort(),
		[ "axis axis-bottom", "axis axis-left", "axis axis-right1", "axis axis-top1" ]);
	assert.strictEqual(c.all(".curve").length, 3);
	assert.ok(texts(c.all(".axis-right1 text")).includes("20"));
	assert.ok(!texts(c.all(".axis-left text")).includes("20") && texts(c.all(".axis-left text")).includes("6"));
});

test("a vertical axis spans its min and max, else its data", () => {
	const ticks = (c) => texts(c.all(".axis-left .tick text")).map(Number);
	assert.deepStrictEqual([ ticks(chart(data))[0], ticks(chart(data)).pop() ], [ 1, 4 ]);
	const c = chart(Object.assign({ valueAxisMin_left: "-10.0", valueAxisMax_left: "10.0" }, data));
	assert.deepStrictEqual([ ticks(c)[0], ticks(c).pop() ], [ -10, 10 ]);
});

test("axis titles, label angle and the room for labels, titles and margins", () => {
	let c = chart(Object.assign({ valueAxisTitle_left: "Y", valueAxisTitle_bottom: "X", valueAxisAngle_bottom: "45",
		sizeAxisLabel_left: "70", sizeAxisCaption_left: "30", minLeftMargin: "5" }, data));
	assert.deepStrictEqual(texts(c.all(".axis-title")).sort(), [ "X", "Y" ]);
	assert.strictEqual(c.at(".axis-left"), "translate(100,10)");
	assert.strictEqual(c.at(".axis-bottom"), "translate(100,260)");
	assert.match(c.one(".axis-bottom .tick text").getAttribute("transform"), /rotate\(45\)/);
	c = chart(Object.assign({ widthPerAxisLabelNumeric: "50", heightPerAxisLabelString: "30", minTopMargin: "40" }, data));
	assert.strictEqual(c.at(".axis-left"), "translate(50,40)");
	assert.strictEqual(c.at(".axis-bottom"), "translate(50,270)");
});

test("the general title takes its room, alignment and position, and can be switched off", () => {
	let c = chart(Object.assign({ generalChartCaption: "T", heightPerGeneralChartCaption: "50", generalChartTitleAlignment: "start" }, data));
	const title = c.one(".title");
	assert.deepStrictEqual([ title.textContent, title.getAttribute("x"), title.getAttribute("y"), title.style.textAnchor ], [ "T", "40", "25", "start" ]);
	assert.strictEqual(c.at(".axis-left"), "translate(40,50)");
	c = chart(Object.assign({ generalChartCaption: "T", generalChartTitlePosition: "x-10,y50%", generalChartTitleAlignment: "end" }, data));
	assert.deepStrictEqual([ c.one(".title").getAttribute("x"), c.one(".title").getAttribute("y"), c.one(".title").style.textAnchor ], [ "390", "150", "end" ]);
	c = chart(Object.assign({ generalChartCaption: "T", chartCommonOptions: "9" }, data));
	assert.strictEqual(c.one(".title"), null);
	assert.strictEqual(c.at(".axis-left"), "translate(40,10)");
});

test("0x04 draws nothing, and each call draws anew at the div's size", () => {
	const c = chart(Object.assign({ chartCommonOptions: "5" }, data));
	assert.strictEqual(c.one("svg"), null);
	c.m.chartCommonOptions = "1";
	c.m.generalChartCaption = "new";
	c.size.width = 500;
	c.draw();
	c.draw();
	assert.strictEqual(c.all("svg").length, 1);
	assert.strictEqual(c.one("svg").getAttribute("width"), "500");
	assert.strictEqual(c.one(".title").textContent, "new");
});

test("each curve kind draws its shape", () => {
	const kind = (k, extra) => chart(Object.assign({ curveView_left_bottom: "[" + (k << 8) + "," + (k << 8) + "]" }, data, extra));
	let c = kind(0, { curveView_left_bottom: "[" + (5 << 16) + "]" });
	assert.strictEqual(c.all(".curve").length, 2);
	assert.ok(!/C/.test(c.one(".curve").getAttribute("d")));
	assert.strictEqual(c.one(".curve").style.strokeWidth, "5");
	assert.deepStrictEqual([ kind(1).all(".curve").length, kind(1).all(".marker").length ], [ 0, 5 ]);
	assert.strictEqual(kind(2).all(".area").length, 2);
	c = kind(3);
	assert.deepStrictEqual(texts(c.all(".axis-left .tick text")), [ "a", "b", "c" ]);
	assert.strictEqual(new Set(c.all(".bar").map((b) => b.getAttribute("height"))).size, 1);
	c = kind(4);
	const bars = c.all(".bar");
	assert.strictEqual(bars.length, 5);
	assert.strictEqual(new Set(bars.map((b) => b.getAttribute("width"))).size, 1);
	assert.ok(+bars[0].getAttribute("x") < +bars[3].getAttribute("x") && +bars[3].getAttribute("x") < +bars[1].getAttribute("x"));
	assert.match(kind(5).one(".curve").getAttribute("d"), /C/);
	assert.match(kind(6).one(".area").getAttribute("d"), /C/);
	c = kind(7);
	assert.deepStrictEqual([ c.all(".slice").length, c.all(".axis").length ], [ 5, 0 ]);
	assert.notStrictEqual(c.at(".series-0"), c.at(".series-1"));
	c = kind(8);
	assert.strictEqual(c.at(".series-0"), c.at(".series-1"));
	assert.notStrictEqual(c.one(".series-0 .slice").getAttribute("d"), c.one(".series-1 .slice").getAttribute("d"));
});

test("markers: a code of 0 takes the default, a custom path is used, a ring is not filled", () => {
	const c = chart(Object.assign({ curveView_left_bottom: "[0,16]", chartViewValueDefault: String(1 << 8 | 3),
		chartPointShapeCustom_16: "M0,0L3,3Z" }, data));
	assert.strictEqual(c.one(".series-0 .marker").getAttribute("d"), c.div.ownerDocument.defaultView.d3.svg.symbol().type("triangle-up").size(50)());
	assert.strictEqual(c.one(".series-1 .marker").getAttribute("d"), "M0,0L3,3Z");
	assert.strictEqual(chart(Object.assign({ curveView_left_bottom: "[5]" }, data)).one(".marker").style.fill, "none");
});

test("values are written at the points only when 0x01 is clear", () => {
	assert.strictEqual(chart(data).all(".value").length, 0);
	assert.deepStrictEqual(texts(chart(Object.assign({ chartCommonOptions: "0" }, data)).all(".series-1 .value")), [ "2", "4" ]);
	assert.strictEqual(chart(Object.assign({ chartCommonOptions: "0", chartViewValueDefault: String(7 << 8) }, data)).all(".value").length, 5);
});

test("the legend lists the series in columns at its place, and can be switched off", () => {
	const legend = { legendData: "['s0','s1','s2']", legendColumnAmount: "2", widthPerLegendItem: "80", legendWidthClearance: "5", legendHeightClearance: "5",
		valueYData_left_bottom: "[[1,2],[2,3],[3,4]]", curveView_left_bottom: "[0,0,2]" };
	let c = chart(legend);
	assert.deepStrictEqual(texts(c.all(".legend-item")), [ "s0", "s1", "s2" ]);
	assert.strictEqual(c.at(".legend"), "translate(230,10)");
	assert.strictEqual(c.at(".legend-item:nth-of-type(3)"), "translate(5,25)");
	assert.strictEqual(c.all(".legend-image")[1].style.fill, c.all(".curve")[1].style.stroke);
	assert.strictEqual(c.all(".legend-item")[2].querySelectorAll(".marker").length, 1);
	c = chart(Object.assign({ legendPlace: "2_" }, legend));
	assert.deepStrictEqual([ c.at(".legend"), c.at(".axis-left") ], [ "translate(40,0)", "translate(40,50)" ]);
	c = chart(Object.assign({ legendPlace: "4_xl5,yt0" }, legend));
	assert.deepStrictEqual([ c.at(".legend"), c.at(".axis-left") ], [ "translate(45,10)", "translate(40,10)" ]);
	assert.strictEqual(chart(Object.assign({ chartCommonOptions: "3" }, legend)).one(".legend"), null);
});

test("the pop-up shows the nearest value within the radius, weighted and aligned, unless switched off", () => {
	// Points at (127.5, 280) with 0 and (302.5, 10) with 10.
	const props = { valueYData_left_bottom: "[[0,10]]", popUpFormat: ".2f", popUpValueIndicatorRadiusSquare: "100", popUpAlignment: "3" };
	let c = chart(props);
	const popUp = c.one(".popup");
	c.move(130, 275);
	assert.deepStrictEqual([ popUp.style.display, popUp.textContent, popUp.style.textAnchor ], [ "", "0.00", "end" ]);
	c.move(150, 280);
	assert.strictEqual(popUp.style.display, "none");
	c = chart(Object.assign({ popUpValueIndicatorRadiusXWeight: "0.01" }, props));
	c.move(150, 280);
	assert.strictEqual(c.one(".popup").style.display, "");
	c.one("svg").dispatchEvent(new c.div.ownerDocument.defaultView.MouseEvent("mouseleave"));
	assert.strictEqual(c.one(".popup").style.display, "none");
	assert.strictEqual(chart(Object.assign({ chartCommonOptions: "17" }, props)).one(".popup"), null);
});

test("scripts run after each drawing, once, or no more once deleted or cleared", () => {
	const count = (name) => "mainDiv." + name + " = (this." + name + " || 0) + 1;";
	const c = chart(Object.assign({ extraJSAdd_0: count("a"), "extraJSAdd_#1": count("once"), extraJSAdd_2: count("b") }, data));
	c.draw();
	assert.deepStrictEqual([ c.div.a, c.div.once, c.div.b ], [ 2, 1, 2 ]);
	c.m.extraJSDelete_0 = "null";
	c.draw();
	assert.deepStrictEqual([ c.div.a, c.div.b, "extraJSDelete_0" in c.m ], [ 2, 3, false ]);
	c.m.extraJSClearAll = "null";
	c.m.extraJSAdd_3 = count("c");
	c.draw();
	c.draw();
	assert.deepStrictEqual([ c.div.b, c.div.c ], [ 3, 2 ]);
});

test("messages stand at their position with their class until deleted, cleared or, with #, redrawn", () => {
	const c = chart(Object.assign({ "extraMessageAdd_0_xl10,yt5_my_style_middle": "<b>hi</b>", "extraMessageAdd_#1_null_s_": "once",
		"extraMessageAdd_2_x0,y100_s_end": "side" }, data));
	const message = c.one(".fchart-message");
	assert.deepStrictEqual([ message.className, message.innerHTML, message.style.left, message.style.top ], [ "fchart-message my_style", "<b>hi</b>", "50px", "15px" ]);
	assert.strictEqual(c.all(".fchart-message")[2].style.transform, "translateY(-100%)");
	c.draw();
	assert.deepStrictEqual(texts(c.all(".fchart-message")), [ "hi", "side" ]);
	c.m.extraMessageDelete_0 = "null";
	c.draw();
	assert.deepStrictEqual(texts(c.all(".fchart-message")), [ "side" ]);
	c.m.extraMessageClearAll = "null";
	c.draw();
	assert.strictEqual(c.all(".fchart-message").length, 0);
});
